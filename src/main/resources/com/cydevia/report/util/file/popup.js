// popupwindow(url): opens url in a small separate window.
function popupwindow(url) {
  var w = window.open(url, 'testhelp', 'width=600,height=450,resizable=yes,scrollbars=yes');
  if (w) { w.focus(); } else { window.location.href = url; }
  return false;
}
