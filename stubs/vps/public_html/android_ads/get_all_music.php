{"success":1,"table_music":[
 {"id":"1","link":"tone_a.mp3"},
 {"id":"2","link":"tone_e.mp3"}
]}
