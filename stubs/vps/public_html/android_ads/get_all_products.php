{"success":1,"table_products":[
 {"id":"1","icon":"icon_app1.png","link":"http://localhost:8080/public_html/android_ads/product/app1.html"},
 {"id":"2","icon":"icon_app2.png","link":"http://localhost:8080/public_html/android_ads/product/app2.html"}
]}
