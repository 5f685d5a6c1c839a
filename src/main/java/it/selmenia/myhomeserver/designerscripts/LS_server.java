/*
 * Lays out the views of one screen, held in a map keyed by view name, from the screen width,
 * height and scale. The one static method first scales every view. It then stacks full-width rows
 * from the top, puts a small square indicator inside two of them, and fills the rest with a label
 * and a list. Last, it arranges a splash icon, label and image one way when the splash panel is
 * taller than wide and another way otherwise. Later views read positions already set on earlier
 * ones, so statement order matters.
 */
package it.selmenia.myhomeserver.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_server {


	/**
	 * Every key used below must be in the map, or get returns null and the call throws
	 * NullPointerException. With _scale 2 the margin is 2.0; with _height 800 each row is 160
	 * high.
	 */
	public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> _guihashmap,int _width,int _height,float _scale) {
		
		// The rate is set before scaleAll so the scaling of every view in the map uses it; the
		// explicit sizes below then replace the scaled values for the views they touch.
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(_guihashmap);
// designer script variables are kept as strings and parsed on each use
String _marg = BA.NumberToString(1.0*_scale);
String _rowheight = BA.NumberToString(_height*0.2);
_guihashmap.get("lblstart").vw.setLeft((int)(0+Double.parseDouble(_marg)));
// The row spans the width minus one margin on each side: _width 480 with margin 2 gives 476.
_guihashmap.get("lblstart").vw.setWidth((int)(_width-Double.parseDouble(_marg)-(0+Double.parseDouble(_marg))));
_guihashmap.get("lblstart").vw.setTop((int)(0+Double.parseDouble(_marg)));
_guihashmap.get("lblstart").vw.setHeight((int)(Double.parseDouble(_rowheight)));
// The indicator is inset ten margins from its row and vertically centred: a 160 row gives a
// 53-pixel square whose top sits 53 below the row top, after int truncation.
_guihashmap.get("lblstartled").vw.setLeft((int)(_guihashmap.get("lblstart").vw.getLeft()+10*Double.parseDouble(_marg)));
_guihashmap.get("lblstartled").vw.setTop((int)(_guihashmap.get("lblstart").vw.getTop()+_guihashmap.get("lblstart").vw.getHeight()/3.0));
_guihashmap.get("lblstartled").vw.setHeight((int)(_guihashmap.get("lblstart").vw.getHeight()/3.0));
// Width copies the height just set, so the indicator stays square.
_guihashmap.get("lblstartled").vw.setWidth(_guihashmap.get("lblstartled").vw.getHeight());
_guihashmap.get("btnupdip").vw.setLeft((int)(0+Double.parseDouble(_marg)));
_guihashmap.get("btnupdip").vw.setWidth((int)(_width-Double.parseDouble(_marg)-(0+Double.parseDouble(_marg))));
// Each row starts one margin below the previous row's bottom. With margin 2 and rows 160, tops are
// 2, 164 and 326.
_guihashmap.get("btnupdip").vw.setTop((int)(_guihashmap.get("lblstart").vw.getTop()+_guihashmap.get("lblstart").vw.getHeight()+Double.parseDouble(_marg)));
_guihashmap.get("btnupdip").vw.setHeight((int)(Double.parseDouble(_rowheight)));
_guihashmap.get("btnupdipled").vw.setLeft((int)(_guihashmap.get("btnupdip").vw.getLeft()+10*Double.parseDouble(_marg)));
_guihashmap.get("btnupdipled").vw.setTop((int)(_guihashmap.get("btnupdip").vw.getTop()+_guihashmap.get("btnupdip").vw.getHeight()/3.0));
_guihashmap.get("btnupdipled").vw.setHeight((int)(_guihashmap.get("btnupdip").vw.getHeight()/3.0));
_guihashmap.get("btnupdipled").vw.setWidth(_guihashmap.get("btnupdipled").vw.getHeight());
_guihashmap.get("btnconfig").vw.setLeft((int)(0+Double.parseDouble(_marg)));
_guihashmap.get("btnconfig").vw.setWidth((int)(_width-Double.parseDouble(_marg)-(0+Double.parseDouble(_marg))));
_guihashmap.get("btnconfig").vw.setTop((int)(_guihashmap.get("btnupdip").vw.getTop()+_guihashmap.get("btnupdip").vw.getHeight()+Double.parseDouble(_marg)));
_guihashmap.get("btnconfig").vw.setHeight((int)(Double.parseDouble(_rowheight)));
_guihashmap.get("lblip").vw.setLeft((int)(0+Double.parseDouble(_marg)));
_guihashmap.get("lblip").vw.setWidth((int)(_width-Double.parseDouble(_marg)-(0+Double.parseDouble(_marg))));
_guihashmap.get("lblip").vw.setTop((int)(_guihashmap.get("btnconfig").vw.getTop()+_guihashmap.get("btnconfig").vw.getHeight()+Double.parseDouble(_marg)));
// lblip stretches to one margin above the bottom: 800-2-(326+160+2) gives 310.
_guihashmap.get("lblip").vw.setHeight((int)(_height-Double.parseDouble(_marg)-(_guihashmap.get("btnconfig").vw.getTop()+_guihashmap.get("btnconfig").vw.getHeight()+Double.parseDouble(_marg))));
_guihashmap.get("lstinfo").vw.setLeft((int)(0+10*Double.parseDouble(_marg)));
_guihashmap.get("lstinfo").vw.setWidth((int)(_width-10*Double.parseDouble(_marg)-(0+10*Double.parseDouble(_marg))));
// lstinfo sits 50*_scale below lblip's top and is indented ten margins on each side, but ends at
// the same bottom edge.
_guihashmap.get("lstinfo").vw.setTop((int)(_guihashmap.get("btnconfig").vw.getTop()+_guihashmap.get("btnconfig").vw.getHeight()+Double.parseDouble(_marg)+50.0*_scale));
_guihashmap.get("lstinfo").vw.setHeight((int)(_height-Double.parseDouble(_marg)-(Double.parseDouble(_marg)+(_guihashmap.get("btnconfig").vw.getTop()+_guihashmap.get("btnconfig").vw.getHeight())+50.0*_scale)));
// Orientation comes from pnlsplash's current size after scaling, not from _width and _height.
if (_guihashmap.get("pnlsplash").vw.getHeight()>_guihashmap.get("pnlsplash").vw.getWidth())
 { 
_guihashmap.get("imgicon").vw.setWidth((int)(_width*0.4));
_guihashmap.get("imgicon").vw.setHeight(_guihashmap.get("imgicon").vw.getWidth());
_guihashmap.get("imgicon").vw.setLeft((int)(_width*0.3));
_guihashmap.get("lblsplash").vw.setLeft((int)(_width*0.05));
_guihashmap.get("lblsplash").vw.setWidth((int)(_width*0.9));
_guihashmap.get("lblsplash").vw.setHeight((int)(_height*0.15));
_guihashmap.get("imgsplash").vw.setLeft((int)(_width*0.15));
_guihashmap.get("imgsplash").vw.setWidth((int)(_width*0.7));
// The splash image keeps a 2.4:1 width-to-height ratio.
_guihashmap.get("imgsplash").vw.setHeight((int)(_guihashmap.get("imgsplash").vw.getWidth()/2.4));
// Icon, label and image are stacked with two 1% gaps and centred vertically. For 480x800 the icon
// is 192, the label 120 and the image 140, so the icon top is (800-140-120-192-16)/2 = 166.
_guihashmap.get("imgicon").vw.setTop((int)((_height-_guihashmap.get("imgsplash").vw.getHeight()-_guihashmap.get("lblsplash").vw.getHeight()-_guihashmap.get("imgicon").vw.getHeight()-_height*0.02)/2));
_guihashmap.get("lblsplash").vw.setTop((int)(_guihashmap.get("imgicon").vw.getTop()+_guihashmap.get("imgicon").vw.getHeight()+_height*0.01));
_guihashmap.get("imgsplash").vw.setTop((int)(_guihashmap.get("lblsplash").vw.getTop()+_guihashmap.get("lblsplash").vw.getHeight()+_height*0.01));
 }else {
// In landscape the icon takes 30% of the width at the left, and the image fills the rest of the
// label's width to its right.
_guihashmap.get("imgicon").vw.setWidth((int)(_width*0.3));
_guihashmap.get("imgicon").vw.setHeight(_guihashmap.get("imgicon").vw.getWidth());
_guihashmap.get("imgicon").vw.setLeft((int)(_width*0.05));
_guihashmap.get("lblsplash").vw.setLeft((int)(_width*0.05));
_guihashmap.get("lblsplash").vw.setWidth((int)(_width*0.9));
_guihashmap.get("lblsplash").vw.setHeight((int)(_height*0.15));
_guihashmap.get("imgsplash").vw.setLeft((int)(_guihashmap.get("imgicon").vw.getLeft()+_guihashmap.get("imgicon").vw.getWidth()+_width*0.02));
_guihashmap.get("imgsplash").vw.setWidth((int)(_guihashmap.get("lblsplash").vw.getWidth()-_guihashmap.get("imgicon").vw.getWidth()-_width*0.02));
_guihashmap.get("imgsplash").vw.setHeight((int)(_guihashmap.get("imgsplash").vw.getWidth()/2.4));
// The label is centred above a single row holding the icon, with a 2% gap between them.
_guihashmap.get("lblsplash").vw.setTop((int)((_height-_guihashmap.get("imgicon").vw.getHeight()-_guihashmap.get("lblsplash").vw.getHeight()-_height*0.02)/2));
_guihashmap.get("imgicon").vw.setTop((int)(_guihashmap.get("lblsplash").vw.getTop()+_guihashmap.get("lblsplash").vw.getHeight()+_height*0.02));
// The image is centred vertically against the icon's height within that row.
_guihashmap.get("imgsplash").vw.setTop((int)(_guihashmap.get("lblsplash").vw.getTop()+_guihashmap.get("lblsplash").vw.getHeight()+_height*0.02+(_guihashmap.get("imgicon").vw.getHeight()-_guihashmap.get("imgsplash").vw.getHeight())/2.0));
 };
	}
}
