// highlight(): marks the cells of table ?tableid= whose id starts with ?tdid= followed by "_".
function getUrlParameter(name) {
  var pairs = window.location.search.substring(1).split('&');
  for (var i = 0; i < pairs.length; i++) {
    var p = pairs[i].split('=');
    if (decodeURIComponent(p[0]) == name) {
      return p.length > 1 ? decodeURIComponent(p[1].replace(/\+/g, ' ')) : '';
    }
  }
  return '';
}

function highlight() {
  var tableId = getUrlParameter('tableid'), tdId = getUrlParameter('tdid');
  var table = tableId ? document.getElementById(tableId) : null;
  if (!table || !tdId) { return; }
  var cells = table.getElementsByTagName('td');
  for (var i = 0; i < cells.length; i++) {
    if (cells[i].id && cells[i].id.indexOf(tdId + '_') == 0) {
      cells[i].className += ' highlight';
    }
  }
}
