/*
 * Decodes stored seal image data, applies the transparency pass and keeps the result as Base64
 * text with a file extension. When the pass produced a new image, it is re-encoded as PNG and the
 * extension becomes ".png".
 */
package com.kg.core.seal;

import com.kg.core.Base64;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageWrapper {
	private String imageData;
	private String formart;
	
	public ImageWrapper(String signsn,String imagedata,String imageExt) throws IOException{
		formart = imageExt;
		byte[] data = SignatureUtils.getSealData(signsn, imagedata, imageExt);
		BufferedImage oriBi = ImageIO.read(new ByteArrayInputStream(data));
		BufferedImage newbi = ImageUtils.alpha(oriBi);
		// This is a reference comparison, since ImageUtils.alpha returns the same object when it
		// leaves the image alone.
		if(oriBi != newbi){	//图片有改变
			formart = ".png";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(newbi, "png", baos);
			imageData = Base64.of().encode(baos.toByteArray());
		}else{
				imageData = Base64.of().encode(data);
		}
		
	}
	public String getImageData() {
		return imageData;
	}
	public String getFormart() {
		return formart;
	}

}
