// Portlet minimize/maximize: toggleMinMax (every page with scripts loads this file).
function toggleMinMax(divId, imgPath) {
  var pane = document.getElementById(divId + '.pane');
  var img = document.getElementById(divId + '.img');
  if (!pane) { return; }
  var show = pane.style.display == 'none';
  pane.style.display = show ? 'block' : 'none';
  if (img) {
    img.src = imgPath + (show ? 'minimize.gif' : 'maximize.gif');
    img.title = img.alt = show ? 'Minimize' : 'Maximize';
  }
}
