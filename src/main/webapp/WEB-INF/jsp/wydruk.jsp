<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Wydruk</title></head>
<body>
${wydruk}
</body></html>
