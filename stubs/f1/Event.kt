// Stand-in for the media-player library's load event (short name kept).
package f1

class t_2
