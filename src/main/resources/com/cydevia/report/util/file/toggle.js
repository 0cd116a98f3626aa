// Expand/collapse of table row groups: toggleList, toggleSection, setHandCursor.
function toggleRows(tableId, rowId, show, skip) {
  var table = document.getElementById(tableId);
  if (!table) { return; }
  var rows = table.getElementsByTagName('tr'), prefix = rowId + '_';
  for (var i = 0, n = 0; i < rows.length; i++) {
    if (rows[i].id && rows[i].id.indexOf(prefix) == 0 && n++ >= skip) {
      rows[i].style.display = show ? '' : 'none';
    }
  }
}

function toggleList(senderId, tableId, rowId, imgPath) {
  var img = document.getElementById(senderId);
  if (!img) { return; }
  var show = img.src.indexOf('plus.jpg') >= 0;
  toggleRows(tableId, rowId, show, 0);
  img.src = imgPath + (show ? 'minus.jpg' : 'plus.jpg');
}

function toggleSection(spanId, tableId, rowId, imgPath, flag, showCaption, hideCaption) {
  var span = document.getElementById(spanId);
  if (!span) { return; }
  var show = !span.expanded;
  span.expanded = show;
  toggleRows(tableId, rowId, show, String(flag) == 'true' ? 3 : 0);
  span.innerHTML = '<img border="0" align="absmiddle" src="' + imgPath +
    (show ? 'up_arrow.jpg' : 'down_arrow.jpg') + '"/> ' + (show ? hideCaption : showCaption);
}

function setHandCursor(el) {
  el.style.cursor = 'pointer';
}
