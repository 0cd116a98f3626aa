// Row hover highlight: selectRow, selectRowWithoutLink, deselectRow.
function selectRowWithoutLink(row) {
  if (!/(^|\s)selected(\s|$)/.test(row.className)) {
    row.className += ' selected';
  }
}

function selectRow(row) {
  selectRowWithoutLink(row);
  row.style.cursor = 'pointer';
}

function deselectRow(row) {
  row.className = row.className.replace(/(^|\s+)selected(?=\s|$)/g, '');
}
