/*
 * Image helpers for seal pictures. One draws two grey bars across the middle of an image to mark
 * it void. The other makes near-white pixels almost fully transparent, but only when none of the
 * four corners is already fully transparent.
 */
package com.kg.core.seal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ImageUtils {

	/**
	 * 作废影响
	 * @param bi
	 * @param percent
	 * @return
	 */
	public static BufferedImage invalidImg(BufferedImage bi,double percent){
		Graphics2D g = bi.createGraphics();
	    g.setColor(new Color(128,128,128));
	    // Band height is 30 px times percent. For example, percent 1 on a 100 px image gives start
	    // 35, bars at y 35 and y 55, each 10 px high. The bars are drawn on the caller's image
	    // itself.
	    double height = (float)(30.0 * percent);
	    int start = (int)(bi.getHeight()/2 - height/2);
	    g.fillRect(0, start, bi.getWidth(), (int)(height/3));
	    g.fillRect(0, (int)(start + height/3 * 2), bi.getWidth(), (int)(height/3));
	    g.dispose();
		return bi;
	}
	/**
	 * 印章图片透明处理
	 * @param bi
	 * @return
	 */
	public static BufferedImage alpha(BufferedImage bi){
		//4个角的颜色
		int height = bi.getHeight();
		int width = bi.getWidth();
		// Shifting right by 24 leaves 0 only when the alpha is 0. A fully transparent corner
		// returns the same instance, and ImageWrapper tests for that by reference.
		boolean left = bi.getRGB(0,0)>>24 == 0;
		boolean top = bi.getRGB(0,height-1)>>24 == 0;
		boolean right = bi.getRGB(width-1,0)>>24 == 0;
		boolean bottom = bi.getRGB(width-1,height-1)>>24 == 0;
		if(left || top || right || bottom){
			return bi;
		}else{
			return needAlpha(bi);
		}
	}
	private static BufferedImage needAlpha(BufferedImage bi){
		 ImageIcon imageIcon = new ImageIcon(bi);
		    // The copy into premultiplied ABGR gives the result an alpha channel even when the
		    // source has none.
		    BufferedImage _bi = new BufferedImage(imageIcon.getIconWidth(),
		            imageIcon.getIconHeight(),
		            BufferedImage.TYPE_4BYTE_ABGR_PRE);

		    Graphics2D g2D = (Graphics2D) _bi.getGraphics();

		    g2D.drawImage(imageIcon.getImage(), 0, 0, imageIcon.getImageObserver());

		    int alpha = 0;
		    for (int y = _bi.getMinY(); y < _bi.getHeight(); y++) {
		        for (int x = _bi.getMinX(); x < _bi.getWidth(); x++) {
		            int rgb = _bi.getRGB(x, y);

		            int R = (rgb & 0xff0000) >> 16;
		            int G = (rgb & 0xff00) >> 8;
		            int B = (rgb & 0xff);

		            // Each channel must be above 225. For example, (230,240,250) gets alpha 1 with
		            // its colour kept, while (200,240,250) is left unchanged.
		            if (((255 - R) < 30) && ((255 - G) < 30) && ((255 - B) < 30)) {
		                rgb = ((alpha + 1) << 24) | (rgb & 0x00ffffff);
		            }

		            _bi.setRGB(x, y, rgb);
		        }
		    }

		    return _bi;
	}


}
