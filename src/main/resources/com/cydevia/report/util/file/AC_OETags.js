// Flash detection and embedding: isIE, DetectFlashVer, AC_FL_RunContent.
var isIE = navigator.appVersion.indexOf('MSIE') != -1;

function DetectFlashVer(reqMajor, reqMinor, reqRevision) {
  var plugins = navigator.plugins, p = null;
  if (plugins) { p = plugins['Shockwave Flash 2.0'] || plugins['Shockwave Flash']; }
  if (!p || !p.description) { return false; }
  var m = /(\d+)\.(\d+)\s*[rd]?(\d*)/.exec(p.description);
  if (!m) { return false; }
  var v = [parseInt(m[1], 10), parseInt(m[2], 10), parseInt(m[3] || '0', 10)];
  var req = [reqMajor, reqMinor, reqRevision];
  for (var i = 0; i < 3; i++) {
    if (v[i] != req[i]) { return v[i] > req[i]; }
  }
  return true;
}

function AC_FL_RunContent() {
  var a = arguments, src = '', attrs = '', params = '';
  for (var i = 0; i + 1 < a.length; i += 2) {
    var name = a[i], value = String(a[i + 1]).replace(/"/g, '&quot;'), key = name.toLowerCase();
    if (key == 'src' || key == 'movie') {
      src = value.indexOf('.swf') == -1 ? value + '.swf' : value;
    } else if (isIE && (key == 'type' || key == 'pluginspage')) {
      continue;
    } else if (isIE && !/^(id|name|width|height|align)$/.test(key)) {
      params += '<param name="' + name + '" value="' + value + '"/>';
    } else {
      attrs += ' ' + name + '="' + value + '"';
    }
  }
  if (isIE) {
    document.write('<object classid="clsid:D27CDB6E-AE6D-11cf-96B8-444553540000"' + attrs +
      '><param name="movie" value="' + src + '"/>' + params + '</object>');
  } else {
    document.write('<embed src="' + src + '"' + attrs + '></embed>');
  }
}
