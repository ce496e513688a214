/*
 * Builds an AutoValidatorConfig from SAX events of a validator XML file. Each config element opens
 * a ParamConfigSet keyed by its resid attribute, and each param element opens a ParamConfig. The
 * leaf elements inside a param fill that param's fields from their text when they close. Text is
 * gathered in sb by characters and cleared at every start tag, so endElement sees only the text
 * since the last opened element. Element names are upper-cased and looked up in Epara, so a name
 * with no matching constant makes valueOf throw IllegalArgumentException.
 */
package com.jfinal.ext.autovalidator.xml.handler;

import com.jfinal.ext.autovalidator.options.ParamOption;
import com.jfinal.ext.autovalidator.types.Epara;
import com.jfinal.ext.autovalidator.types.ParamType;
import com.jfinal.ext.autovalidator.xml.AutoValidatorConfig;
import com.jfinal.ext.autovalidator.xml.ParamConfig;
import com.jfinal.ext.autovalidator.xml.ParamConfigSet;

import java.lang.ref.SoftReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * validator config XML节点事件处理器
 * 
 */
public class AutoValidatorConfigXMLHandler extends DefaultHandler {

	private static final String ATTR_RESID = "resid";

	/**
	 * Format used when a param has no msg element; %1$s receives the param name, so a param named
	 * age gets "age参数不正确。".
	 */
	private static final String DEFAULT_MSG = "%1$s参数不正确。";

	private SoftReference<AutoValidatorConfig> mConfig = new SoftReference<AutoValidatorConfig>(new AutoValidatorConfig());

	private StringBuilder sb = new StringBuilder();
	/**
	 * Raised when a range element starts and lowered when it closes; a value that ends while this
	 * is false is rejected.
	 */
	private boolean startedNodeRange = false;
	private SoftReference<ParamConfigSet> pcs = null;
	private SoftReference<ParamConfig> param = null;

	/**
	 * 获取handler的结果
	 * 
	 * @return AutoValidatorConfig
	 */
	public AutoValidatorConfig getResult() {
		return mConfig.get();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		Epara eparam = Epara.valueOf(qName.toUpperCase());
		switch (eparam) {
			case KINGGRID:
			case NAME:
			case EQUALS:
			case TYPE:
			case OPTIONAL:
			case MSG:
			case DATE_FORMAT:
			case REGEX:
				break;
			case CONFIG:
				pcs = new SoftReference<ParamConfigSet>(new ParamConfigSet());
				pcs.get().setResId(attributes.getValue(ATTR_RESID));
				break;
			case PARAM:
				param = new SoftReference<ParamConfig>(new ParamConfig());
				break;
			case RANGE:
				// Range and max/min elements only switch the check on here; the bounds come from
				// the value, max and min elements when they close.
				param.get().setRangeValidation(true);
				startedNodeRange = true;
				break;
			case MAX:
				param.get().setMaxminValidation(true);
				break;
			case MIN:
				param.get().setMaxminValidation(true);
				break;
			case VALUE:
				break;
			default:
				System.err.println("auto validator config 未知的xml配置属性："+qName);
				break;
		}
		sb.delete(0, sb.length());
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		Epara eparam = Epara.valueOf(qName.toUpperCase());
		String textValue = sb.toString();
		// The current param is fetched for every end tag, including tags outside a param, because
		// most of the leaf cases below write into it; before the first param there is none.
		ParamConfig paramConfig = this.param == null ? null : this.param.get();
		switch (eparam) {
			case KINGGRID:
				sb = null;
				break;
			case CONFIG:
				// A set is registered only when its config element closes, under the resid read at
				// its start, so all of its params must appear inside it.
				this.mConfig.get().addParamConfigSet(this.pcs.get().getResId(), this.pcs.get());
				break;
			case PARAM:
				// The default message is applied only at close, so a msg element anywhere within
				// the param takes precedence over it.
				if (paramConfig.getErrMessage() == null) {
					paramConfig.setErrMessage(String.format(DEFAULT_MSG, paramConfig.getName()));
				}
				this.pcs.get().addParamConfig(paramConfig);
				break;
			case NAME:
				paramConfig.setName(textValue);
				break;
			case MSG:
				paramConfig.setErrMessage(textValue);
				break;
			case EQUALS:
				paramConfig.setEqualName(textValue);
				break;
			case TYPE:
				try {
					// The text is upper-cased before lookup, so lower-case values in the XML match
					// the enum constants; an unknown value becomes a SAXException naming it, which
					// stops the parse.
					paramConfig.setType(ParamType.valueOf(textValue.toUpperCase()));
				} catch (IllegalArgumentException e) {
					throw new SAXException("无效的type配置值：" + textValue);
				}
				break;
			case REGEX:
				paramConfig.setRegx(textValue);
				break;
			case OPTIONAL:
				try {
					paramConfig.setOption(ParamOption.valueOf(textValue.toUpperCase()));
				} catch (IllegalArgumentException e) {
					throw new SAXException("无效的optional配置值：" + textValue);
				}
				break;
			case VALUE:
				if (startedNodeRange) {
					paramConfig.addRangeValue(textValue);
				} else {
					throw new SAXException("auto validator config xml配置不正确:value必须按这样的配置<range><value>123</value></range>");
				}
				break;
			case RANGE:
				startedNodeRange = false;
				break;
			case MAX:
					paramConfig.setMax(textValue);
				break;
			case MIN:
				paramConfig.setMin(textValue);
				break;
			case DATE_FORMAT:
				paramConfig.setDateFormat(textValue);
			break;
			default:
				System.err.println("auto validator config 未知的xml配置属性："+qName);
				break;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}
}
