/*
 * Turns seal data into a Base64 string plus a file extension. The constructor fetches bytes
 * through SignatureUtils.getSealData. If ImageIO can decode them as an image, ImageUtils.alpha
 * processes it; otherwise the raw input string is decoded instead. The getters expose the result
 * afterwards.
 */
package com.kg.web.utils;

import com.jfinal.ext.exception.MessageException;
import com.jfinal.utils.helper.Base64Helper;
import com.kg.core.Base64;
import com.kg.core.seal.ImageUtils;
import com.kg.core.seal.SignatureUtils;
import com.kg.web.SignatureMck;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageWrapper {

	private String imageData;

	private String formart;

	public ImageWrapper(String signsn, String imagedata, String imageExt) {

		formart = imageExt;

		try {
			byte[] data = SignatureUtils.getSealData(signsn, imagedata, imageExt);

			// ImageIO.read returns null when no reader recognises the bytes, which selects the
			// fallback branch.
			BufferedImage oriBi = ImageIO.read(new ByteArrayInputStream(data));
			// 判断图片格式,以便做处理
			if (null != oriBi) {// 转为PNG,因为只有PNG支持透明
				// 图片处理,消除杂边
				BufferedImage newbi = ImageUtils.alpha(oriBi);
				// alpha signals a change by returning a new object; only then is the image
				// re-encoded as PNG and the extension switched, otherwise the original bytes and
				// imageExt are kept.
				if (oriBi != newbi) {
					formart = ".png";
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ImageIO.write(newbi,"png",baos);
					imageData = Base64Helper.of().encode(baos.toByteArray());
				}else {
					imageData = Base64Helper.of().encode(data);
				}
			}else {
				//如果数据不是图片，可能是签名数据，去掉前65个字符后按自定义字母表解码
				data = Base64.of("=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/")
						.decode(imagedata.substring(65));
				imageData = Base64Helper.of().encode(data);
			}
		} catch (IOException e) {
			// I/O failures become a MessageException that carries the serial and the raw data.
			throw new MessageException(SignatureMck.KEY_IMAGEERR).addInfos(signsn,imagedata);
		}

	}

	public String getImageData() {
		return imageData;
	}

	public String getFormart() {
		return formart;
	}
}
