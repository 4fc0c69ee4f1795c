{"success":1,"table_products":[
 {"id":"1","icon":"banner1.png","link":"http://localhost:8080/public_html/android_ads/product/banner1.html"},
 {"id":"2","icon":"banner2.png","link":"http://localhost:8080/public_html/android_ads/product/banner2.html"}
]}
