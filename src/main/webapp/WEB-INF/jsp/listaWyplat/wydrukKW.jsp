<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Wydruk KW</title></head>
<body>
${pelnyWydruk}
</body></html>
