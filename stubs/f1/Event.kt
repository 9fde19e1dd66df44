// Stand-in for the media-player library's load event (obfuscated name kept).
package f1

class t_2
