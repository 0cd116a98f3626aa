// Flash history support: only the connection id lc_id that the chart's flashvars read.
var lc_id = Math.floor(Math.random() * 100000).toString(16);
