/*
 * Talks to the configured signature server over DbStepHttp: each public method builds one request
 * with an OPTION code and parameters, sends it, and turns the reply into a Ret. loadSeal parses
 * the comma- and semicolon-packed seal list into per-seal maps and normalises each image through
 * ImageWrapper. saveLog, verify and modifyPwd report only whether the send succeeded.
 * SealIsExpired reads a seal's end date from the server's metadata and compares it with a
 * caller-supplied day. Each call opens its own DbStepHttp, so the only shared state is the server
 * URL.
 */
package com.kg.web.rest.service;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jfinal.core.Nameable;
import com.jfinal.ext.conf.ConfHelper;
import com.jfinal.ext.exception.BaseException;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.ext.service.IManager;
import com.jfinal.kit.Ret;
import com.jfinal.kit.StrKit;
import com.kg.core.iss.DbStepHttp;
import com.kg.core.signature.SignatureConf;
import com.kg.web.SignatureMck;
import com.kg.web.utils.ImageWrapper;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密钥, 签名，印章管理， 日志，密码以及其他
 */
@Nameable
public class KeyManager implements IManager {

	private Logger log = LoggerFactory.getLogger(KeyManager.class);

	/**
	 * Read once when the class loads, so a change to SignatureConf is not seen until restart.
	 */
	private final static String url = ConfHelper.use(SignatureConf.class).getiSignatureServerUrl();

	/**
	 * Compared with the first digit of a two-digit month or day to tell whether that field has a
	 * leading zero.
	 */
	private final static int LEADING_ZERO = 0;

	public Ret loadSeal(final String usercode, final String keysn,
			final String signname, final String authcode) throws Exception {

		Ret json = new Ret();
		DbStepHttp http = new DbStepHttp(url);

		http.set("OPTION", "GETNETFILESIGNATURES");
		http.set("VIRTUALKEYNUMBER", keysn);
		http.set("USERCODE", usercode);
		http.set("SIGNATURENAME", signname);
		if (authcode != null) {
			http.set("AUTHORIZECODE", authcode);
		}

		if (!http.send()) {
			throw new BaseException(http.getError());
		}
		String _signs = http.get("NETFILESIGNATURES");
		if (StrKit.isBlank(_signs)) {
			throw new MessageException(SignatureMck.KEY_NOSEAL);
		}
		// usb key sn + "," + username + "," + company，一个字符串
		String userInfo = http.get("USERINFO");
		// Index 0 is the key serial, 1 the user name and 2 the company; fewer than three comma
		// parts makes the index 2 read throw.
		String[] _userInfo = userInfo.split(",");
		json.put("orgname", _userInfo[2]);
		json.put("keysn", _userInfo[0]);
		json.put("username", _userInfo[1]);
		json.put("usercode", usercode);

		String[] signDataes = _signs.split(";");
		List<Map<String, String>> signinfos = Lists.newArrayList();

		Map<String, String> signinfo;
		String imageExt;
		String imageData;
		for (String signData : signDataes) {
			String[] tmp = signData.split(",");

			signinfo = Maps.newHashMap();

			// 0 - 序列号; 1 - 名称; 2 - 图片类型; 3 - 宽; 4 - 高; 5 - 图片数据;
			// 6 - 图片标记; 7 - 开始时间; 8 - 结束时间
			String signsn = tmp[0];

			signinfo.put("signname", tmp[1]);
			signinfo.put("signsn", signsn);
			signinfo.put("width", tmp[3]);
			signinfo.put("height", tmp[4]);
			imageExt = tmp[2];
			// Seals of type .kgf are dropped before being added, so they never appear in the
			// result, though their map was already partly filled.
			if (".kgf".equals(imageExt)) {
				continue;
			}
			imageData = tmp[5];
			// 统一图片格式与数据
			try {
				// ImageWrapper may change both the extension and the data, so the stored imgext is
				// the normalised format, not the one the server sent.
				ImageWrapper imageWrapper = new ImageWrapper(signsn, imageData,
						imageExt);
				imageExt = imageWrapper.getFormart();
				imageData = imageWrapper.getImageData();
			} catch (Exception e) {
				log.error("error imageData:" + imageData);
				throw new MessageException(SignatureMck.KEY_IMAGEERR, e);
			}
			signinfo.put("imgdata", imageData);
			signinfo.put("imgext", imageExt);
			// Image tag, start date and end date are optional trailing fields, and each is added
			// only when the server supplied it.
			if (tmp.length > 6) {
				signinfo.put("imgtag", tmp[6]);
				if (tmp.length > 7) {
					signinfo.put("startdata", tmp[7]);
					if (tmp.length > 8) {
						signinfo.put("endata", tmp[8]);
					}
				}
			}

			signinfos.add(signinfo);
		}

		json.put("seals", signinfos);
		// Server-local time in the JVM's default locale format, not a timestamp.
		json.put("ServerTime", new java.util.Date().toLocaleString());
		return json;
	}

	/**
	 * 日志存储
	 * 
	 * @param json
	 */
	public Ret saveLog(final JSONObject json) throws Exception {
		DbStepHttp http = new DbStepHttp(url);
		Ret ret = new Ret();

		Set<String> set = json.keySet();
		for (String key : set) {
			// Every key of the caller's JSON becomes a request parameter unchanged.
			http.set(key, json.getString(key));
		}
		// Set after the copy loop so that an OPTION key in the input is overwritten and the
		// request is always a log save.
		http.set("OPTION", "SAVELOG");
		if (!http.send()) {
			ret.put("result", false);
			ret.put("errcode",http.getError());
			ret.put("errmsg", http.getError());
		} else {
			ret.put("result", true);
		}
		return ret;
	}

	/**
	 * 验证密钥密码
	 * 
	 * @param keysn
	 * @param usercode
	 * @param password
	 * @return result，true:密钥密码正确，false：密码错误
	 * @throws Exception
	 */
	public Ret verify(String keysn, String usercode,String password) throws Exception {
		DbStepHttp http = new DbStepHttp(url);
		Ret ret = new Ret();
		http.set("OPTION", "COMPAREPASSWORD");
		http.set("KEYSN", keysn);
		http.set("USERCODE", usercode);
		http.set("PASSWORD", password);

		if (!http.send()) {
			ret.put("result", false);
			// errcode and errmsg carry the same error text; the server gives no separate code
			// here.
			ret.put("errcode", http.getError());
			ret.put("errmsg", http.getError());
		} else {
			ret.put("result", true);
		}

		return ret;
	}

	/**
	 * 修改密码接口-原始密码，新密码
	 * 
	 * @param keysn
	 * @param usercode
	 * @param oldPwd
	 * @param newPwd
	 * @return result ：true-操作成功，false-操作失败（参照服务平台返回说明）
	 */
	public Ret modifyPwd(String keysn, String usercode, String oldPwd,
			String newPwd) throws Exception {
		DbStepHttp http = new DbStepHttp(url);
		Ret ret = new Ret();
		http.set("KEYSN", keysn);
		http.set("PASSWORD", oldPwd);
		http.set("NEWPWD", newPwd);
		http.set("USERCODE", usercode);
		http.set("OPTION", "MODIFYVIRTUALPASSWORD2");
		if (!http.send()) {
			ret.put("result", false);
			ret.put("errcode",http.getError());
			ret.put("errmsg", http.getError());
		} else {
			ret.put("result", true);
		}
		return ret;
	}
	//判断签章是否过期
	public Ret SealIsExpired(String keysn,String year,String month,String date,String index) throws Exception {
		Ret ret = new Ret();
		DbStepHttp http = new DbStepHttp(url);
		http.set("OPTION", "GETSEALDATE");
		http.set("KEYSN", keysn);
		if(!http.send()){
			ret.put("result",false);
			ret.put("error", http.getError());
			return ret;  
		}
			String signmeta = http.get("SIGNMETA");
			if(signmeta != null){ 
			    String[]  date_ = signmeta.split(",");
			    Integer n = Integer.valueOf(index);
			    // SIGNMETA holds three fields per seal, and the third field of the n-th seal is
			    // element 3n-1; for example index 2 reads element 5. A too-short list is reported
			    // as expired with an error message.
			    if (date_.length < 3 * n) {
			    	ret.put("result", true);
			    	ret.put("error", "获取签章信息失败!");
			    	return ret;
				}
			    int sYear = Integer.valueOf(date_[3 * n - 1].substring(0, 4));
			    // A character at position 5 equal to 0 means a month written like 03, so only the
			    // digit at 6 is parsed; otherwise positions 5 to 7 are parsed. The day uses
			    // positions 8 to 10 the same way, so the date text must follow a yyyy-MM-dd
			    // layout.
			    int sMonth = Integer.valueOf(date_[3 * n - 1].substring(5, 6));
			    if (sMonth == LEADING_ZERO) {
					sMonth = Integer.valueOf(date_[3 * n - 1].substring(6, 7));
				}else{
					sMonth = Integer.valueOf(date_[3 * n - 1].substring(5, 7));
				}
			    int sDay = Integer.valueOf(date_[3 * n - 1].substring(8, 9));
			    if (sDay == LEADING_ZERO) {
					sDay = Integer.valueOf(date_[3 * n - 1].substring(9, 10));
				}else{
					sDay = Integer.valueOf(date_[3 * n - 1].substring(8, 10));
				}
				int cYear = Integer.parseInt(year);
				// The month argument is treated as zero-based, so 0 is compared as 1.
				int cMonth = Integer.parseInt(month) + 1 ;
				int cDate = Integer.parseInt(date);
				// Result true means the given day is strictly after the seal's end date; the end
				// date itself still counts as valid.
				if (cYear > sYear) {
					ret.put("result", true);
				}else if (cYear == sYear) {
					if (cMonth > sMonth) {
						ret.put("result", true);
					}else if (cMonth == sMonth) {
						if (cDate > sDay) {
							ret.put("result", true);
						}else {
							ret.put("result", false);
						}
					}else {
						ret.put("result", false);
					}
				}else {
					ret.put("result", false);
				}
			}else {
				// Missing metadata is reported as expired, so callers treat an unknown date as
				// unusable.
				ret.put("result", true);
				ret.put("error", "获取签章信息失败!");
			}
		   return ret;  
		}

}
