{"success":1,"table_theme_capture_imac":[
 {"id":"5","icon":"icon_bother_movie5.png","link":"bother_movie5.png"},
 {"id":"6","icon":"icon_bother_movie6.png","link":"bother_movie6.png"}
]}
