/*
 * Allows a request only when the client address matches one of the addresses or ranges built at
 * init. These come from the annotation's ips and from comma-separated property values named by
 * propName. Malformed entries or missing properties throw ParamException during init.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.IPKit;
import cn.renraro.utils.RegexKit;

import com.jfinal.ext.verifier.anno.IPSegment;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.PropKit;
import com.jfinal.kit.StrKit;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("all")
public class IPSegmentValidator extends AbstractValidator<IPSegment>{
	
	/**
	 * Accepted entries are single addresses, which may contain "*" wildcards, or "start~end"
	 * ranges.
	 */
	List<String> ips=new LinkedList<String>();
	
	@Override 
	protected void init() {
		if(anno.ips().length>0){
			for(String ip:anno.ips()){
				addIp(ip,"ips");
			}
		}
		if(anno.propName().length>0){
			for(String propName:anno.propName()){
				if(!StrKit.notBlank(propName)){
					throw new ParamException(String.format(ANNO_ATTR_VALUE_EROOR,annoName,"propName"));
				}
				String propValue=PropKit.get(propName, "");
				if(StrKit.isBlank(propValue)){
					throw new ParamException(String.format(PROP_ATTR_NOT_FOUND,annoName,"propName",propName));
				}
				for(String ip:propValue.split(",")){
					addIp(ip,"propName");
				}
			}
		}
	}
	
	private void addIp(String ip,String attrName){
		// A range must have exactly two parts and no wildcard, and each octet of its end must be
		// at least the matching octet of its start.
		if(ip.indexOf("~")>=0){
			if(!StrKit.notBlank(ip) || ip.indexOf("*")>=0 || ip.split("~").length!=2){
				throw new ParamException(String.format(ANNO_ATTR_VALUE_EROOR,annoName,attrName));
			}
			String[] segmentIps=ip.split("~");
			for(int i=0;i<segmentIps.length;i++){
				if(!isIp(segmentIps[i],attrName)){
					break;
				}
				if(i==segmentIps.length-1){
					if(!gtIp(segmentIps[1], segmentIps[0])){
						throw new ParamException(String.format(ANNO_ATTR_VALUE_EROOR,annoName,attrName));
					}
					ips.add(ip);
				}
			}
			return;
		}
		if(isIp(ip,attrName)){
			ips.add(ip);
		}
	}
	
	private boolean isIp(String ip,String attrName){
		// Wildcards are replaced by 1 before the format check, so "10.0.*.*" passes. A bad address
		// throws instead of returning false.
		if(StrKit.notBlank(ip) && RegexKit.matcher(ip.replace("*", "1"), Consts.Format.IP.value())){
			return true;
		}
		throw new ParamException(String.format(ANNO_ATTR_VALUE_EROOR,annoName,attrName));
	}
	
	
	private boolean gtIp(String curIp,String ip){
		String[] ips=ip.replace("*", "0").split("\\.");
		String[] compareIps=curIp.split("\\.");
		for(int i=0;i<ips.length;i++){
			if(Integer.parseInt(compareIps[i])<Integer.parseInt(ips[i])){
				break;
			}
			if(i==ips.length-1){
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isValid(int paramIdx, CharSequence value) {
		String curIp=IPKit.getRemoteHost(c.getRequest());
		for(String ip:ips){
			if(ip.indexOf("~")>=0){
				if(IPKit.isInIpRange(ip, curIp)){
					return true;
				}
				continue;
			}
			if(gtIp(curIp, ip)){
				return true;
			}
		}
		return false;
	}

	
}
