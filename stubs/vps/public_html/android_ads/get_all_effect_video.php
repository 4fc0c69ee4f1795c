{"success":1,"table_effect_video":[
 {"id":"1","icon":"icon_effect1.png","link":"effect1.mp4","lenght":1},
 {"id":"2","icon":"icon_effect2.png","link":"effect2.mp4","lenght":1}
]}
