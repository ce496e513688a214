/*
 * Runs annotation-driven parameter validation before a controller action and, when a check fails,
 * renders an error response instead of invoking the action. For each registered action-key pattern
 * that matches the request, it builds instances of the configured default validator annotation
 * types and validates them. It then validates the controller class annotations and the action
 * method annotations, creating a token for CreateToken. A VerifyErrorException goes through
 * toRenderResult to returnActionOrJson. That method answers with a custom IValidRender,
 * JSON/JSONP, a Render class, a view chosen by suffix, or an action forward, based on the method's
 * ValidRender. Configuration methods fill maps shared by every request, and the controller field
 * is set per call inside a synchronized block.
 */
package com.jfinal.ext.verifier;

import cn.renraro.exception.SysException;
import cn.renraro.utils.AnnotationKit;
import cn.renraro.utils.PropKit;
import cn.renraro.utils.RegexKit;
import cn.renraro.utils.ReturnKit;

import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.core.JFinal;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.NotFoundAnnoException;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.ext.verifier.exception.VerifyErrorException;
import com.jfinal.ext.verifier.validator.IValidRender;
import com.jfinal.ext.verifier.validator.IValidatorFactory;
import com.jfinal.ext.verifier.validator.ValidatorFactory;
import com.jfinal.kit.JsonKit;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.render.Render;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParaAnnoValidator implements Interceptor {
	private static final Logger log = LoggerFactory.getLogger(ParaAnnoValidator.class);
	/**
	 * Evaluated once when the interceptor is constructed: true in JFinal dev mode or when the
	 * "isTest" property is true (default false); it only adds console and log output about the
	 * chosen key, message and render target.
	 */
	private boolean devOrTestMode=JFinal.me().getConstants().getDevMode() || PropKit.getBoolean("isTest",false);
	private String msgKey = "msg";
	private IValidatorFactory factory = ValidatorFactory.me();
	private Controller controller = null;
	private Map<String, Class<? extends Annotation>[]> actionAnnoMap = new HashMap<>();
	/**
	 * Attribute values per validator annotation type, passed along when the default annotation
	 * instances are built in intercept.
	 */
	private Map<Class<? extends Annotation>, Map<String, Object>> annoAttrMap = new HashMap<Class<? extends Annotation>, Map<String, Object>>();
	private List<String> actionRenderJson = new LinkedList<String>();
	/**
	 * Pattern to extra key/values added to every failure response for matching actions; the first
	 * matching pattern wins, in HashMap iteration order.
	 */
	private Map<String, Map<String, Object>> defaultRenderKeys = new HashMap<String, Map<String, Object>>();
	/**
	 * Used only in Auto mode when ValidRender.value ends in a suffix; both "ftl" and "flt" map to
	 * FreeMarker, and entries can be added or replaced with addRenderTypeMap.
	 */
	Map<String, Consts.RenderType> renderTypeMap = new HashMap<String, Consts.RenderType>() {
		{
			put("ftl", Consts.RenderType.FreeMarker);
			put("flt", Consts.RenderType.FreeMarker);
			put("vm", Consts.RenderType.Velocity);
			put("html", Consts.RenderType.Html);
			put("htm", Consts.RenderType.Html);
			put("xml", Consts.RenderType.Xml);
			put("jsp", Consts.RenderType.Jsp);
			put("js", Consts.RenderType.Javascript);
		}
	};

	public void intercept(Invocation inv) {
		// 拦截器是共享的单例，controller字段逐个请求使用
		synchronized (this) {
			// Stored in a field so the render helpers can reach it; the lock keeps it fixed for
			// this request through validation and any error rendering.
			controller = inv.getController();
			// 处理文件上传
			if (controller.getRequest().getContentType() != null
					&& controller.getRequest().getContentType().toLowerCase().indexOf("multipart") != -1) {
				// Parses the multipart body so form fields become readable through getPara while
				// validators run.
				controller.getFile();
			}
			Annotation actionValidAnno = null;
			for (String defaultValidAction : actionAnnoMap.keySet()) {
				// Default validators run before the controller and method annotations.
				if (RegexKit.matcher(inv.getActionKey(), defaultValidAction.replace("*", "[/\\w]*"))) {
					for (Class<? extends Annotation> actionAnno : actionAnnoMap.get(defaultValidAction)) {
						try {
							actionValidAnno = AnnotationKit.createOrChangeAnno(this.getClass().getTypeName(),
									"getActionAnnoMap", false, actionAnno, annoAttrMap.get(actionAnno));
							// Only a non-null annotation built from the type and its configured
							// attributes is validated.
							if (null != actionValidAnno) {
								factory.validator(this.controller, actionValidAnno);
							}
						} catch (VerifyErrorException e) {
							// The first failure renders the error and returns, so the remaining
							// validators and the action itself are skipped.
							toRenderResult(inv, e);
							return;
						} catch (Exception e) {
							log.error(e.getMessage());
							// Any other exception is logged and rethrown wrapped, so it leaves the
							// interceptor instead of rendering an error.
							throw new RuntimeException(e);
						}
					}
				}
			}
			try {
				// 验证controller定义的注解
				for (Annotation annotation : controller.getClass().getAnnotations()) {
					// The token is created before the same annotation is validated, so it is
					// issued even if a later check fails.
					createToken(annotation);
					factory.validator(this.controller, annotation);
				}
				// 验证action定义的注解
				for (Annotation annotation : inv.getMethod().getAnnotations()) {
					createToken(annotation);
					factory.validator(this.controller, annotation);
				}
			} catch (VerifyErrorException e) {
				toRenderResult(inv, e);
				return;
			} catch (Exception e) {
				log.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
		// Reached only when every check passed; it is outside the lock, so the action runs without
		// holding it.
		inv.invoke();
	}

	private void createToken(Annotation annotation) {
		// Matched by class name; a blank name falls back to "_jfinal_token".
		if (annotation.annotationType().getName().equals(CreateToken.class.getName())) {
			CreateToken token = (CreateToken) annotation;
			this.controller.createToken(StrKit.notBlank(token.name()) ? token.name() : "_jfinal_token",
					token.timeOut());
		}
	}

	/**
	 * The key is chosen in this order: the exception's key, then ValidRender.key, then msgKey. The
	 * message follows the same order and ends with a built-in default text.
	 */
	private void returnActionOrJson(ValidRender validRender, String key, String msg, Boolean isReturnJson,
			Map<String, Object> renderOtherKeys) {
		if (StrKit.isBlank(key)) {
			if (validRender != null && StrKit.notBlank(validRender.key())) {
				key = validRender.key();
			} else {
				key = this.msgKey;
			}
		}
		if (StrKit.isBlank(key)) {
			// Reachable only when setMsgKey was given a blank value.
			throw new ParamException(String.format("@%s value is required", "render key"));
		}
		if (StrKit.isBlank(msg)) {
			if (validRender != null && StrKit.notBlank(validRender.msg())) {
				msg = validRender.msg();
			} else {
				msg = "参数必填或参数格式错误！";
			}
		}
		if(devOrTestMode){
			System.out.println("returnKey:" + key);
			System.out.println("returnMsg:" + msg);
		}
		// 检查是否配置了注解属性validRender，那么使用配置的渲染类渲染
		if (validRender != null && 0 < validRender.validRender().length) {
			try {
				// Only the first class is used, created through its no-arg constructor; it takes
				// over the whole response, so the extra keys and JSON logic below are skipped.
				IValidRender iRender = validRender.validRender()[0].newInstance();
				iRender.render(controller, validRender, key, msg);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, msg);
		for (String otherKey : renderOtherKeys.keySet()) {
			// Extra default keys never overwrite the error key.
			if (otherKey.equals(key)) {
				continue;
			}
			map.put(otherKey, renderOtherKeys.get(otherKey));
		}
		// 是Ajax请求或手工指定返回Json方式
		if (ReturnKit.isAjax(controller.getRequest()) || isReturnJson) {
			// 检验ajaxKeepParas参数名是否存在
			if (null != validRender && 0 < validRender.ajaxKeepParas().length) {
				// Echoes a listed request parameter back into the JSON only when the request
				// contains it.
				for (String para : validRender.ajaxKeepParas()) {
					if (controller.isParaExists(para)) {
						map.put(para, controller.getPara(para));
					}
				}
			}
			String returnJson = JsonKit.toJson(map);
			// The JSONP callback name comes from the request parameter named by jsonP; for
			// example, jsonP "cb" with ?cb=fn gives the text fn({...}). If that parameter is
			// missing, a ParamException is thrown.
			if (null != validRender && StrKit.notBlank(validRender.jsonP())) {
				if (controller.isParaExists(validRender.jsonP())) {
					controller.renderText(
							controller.getPara(validRender.jsonP()) + "(" + returnJson + ")");
				} else {
					throw new ParamException(String.format("param name '%s' not found", validRender.jsonP()));
				}
			} else {
				controller.renderJson(returnJson);
			}
		} // 检查Action或视图(action、metod、view)是否有ValidRender注解
		else if (null == validRender) {
			// Outside Ajax and JSON-listed actions, a ValidRender annotation on the method is
			// required to know where to go.
			throw new NotFoundAnnoException(String.format("Is not a Ajax request, the use of %s must have @%s",
					this.getClass().getSimpleName(), ValidRender.class.getSimpleName()));
		} else {
			if (StrKit.isBlank(validRender.value()) && 0 == validRender.render().length) {
				throw new ParamException(String.format("@%s %s is required", ValidRender.class.getSimpleName(),
						"value or render"));
			}
			// The error and extra keys become request attributes, and keepPara and keepModel keep
			// the submitted values so a form can show them again.
			for (String attrName : map.keySet()) {
				controller.setAttr(attrName, map.get(attrName));
			}
			controller.keepPara();
			if (0 < validRender.keeyModels().length) {
				for (Class<? extends Model<?>> clazz : validRender.keeyModels()) {
					controller.keepModel(clazz);
				}
			}
			// 跳转为手工干预换渲染或跳转
			if (0 < validRender.render().length) {
				try {
					// Only the first Render class is used, created through its no-arg constructor.
					Render handRender = validRender.render()[0].newInstance();
					controller.render(handRender);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} // 自动跳转
			else if (validRender.type() == Consts.RenderType.Auto) {
				// A dot in the last path segment means a view to render; otherwise value is
				// treated as an action to forward to.
				String[] urlSplits = validRender.value().split("/");
				// 检测是否配置URL后缀,有的话render输出view，否则根据action forward跳转
				String lastUrl = urlSplits[urlSplits.length - 1];
				String viewSuffix = "";
				if (0 <= lastUrl.indexOf(".")) {
					// The suffix is taken after the last dot, so "user/edit.html" gives "html" and
					// then Html; an unregistered suffix falls to Auto, which toRender handles with
					// controller.render.
					viewSuffix = lastUrl.substring(lastUrl.lastIndexOf(".") + 1);
					if(devOrTestMode){
						log.info("render to:" + validRender.value());
					}
					// 未登记的后缀按默认方式渲染
					toRender(renderTypeMap.containsKey(viewSuffix) ? renderTypeMap.get(viewSuffix) : Consts.RenderType.Auto, validRender);
				} else {
					// 解析action跳转
					String actionUrl = "/" + validRender.value();
					while (actionUrl.contains("{") && actionUrl.contains("}")) {
						String urlPrefix = actionUrl.substring(actionUrl.indexOf("{") + 1, actionUrl.indexOf("}"));
						actionUrl = actionUrl.replace("{" + urlPrefix + "}",
								null != controller.getPara(urlPrefix) ? controller.getPara(urlPrefix).toString() : "");
					}
					actionUrl = actionUrl.replace("//", "/");
					if(devOrTestMode){
						log.info("forward to action:" + actionUrl);
					}
					controller.forwardAction(actionUrl);
				}
			} else {
				toRender(validRender.type(), validRender);
			}
		}
	}

	/**
	 * Passes value to the controller render method for the type; Auto and any unlisted type use
	 * controller.render.
	 */
	private void toRender(Consts.RenderType type, ValidRender validRender) {
		switch (type) {
		case FreeMarker:
			controller.renderFreeMarker(validRender.value());
			break;

		case Html:
			controller.render(validRender.value());
			break;

		case Jsp:
			controller.renderJsp(validRender.value());
			break;

		case Json:
			controller.renderJson(validRender.value());
			break;

		case Javascript:
			controller.renderJavascript(validRender.value());
			break;

		case Text:
			controller.renderText(validRender.value());
			break;

		case Velocity:
			controller.renderVelocity(validRender.value());
			break;

		case Xml:
			controller.renderXml(validRender.value());
			break;

		case Template:
			controller.renderTemplate(validRender.value());
			break;

		default:
			controller.render(validRender.value());
			break;
		}
	}

	/**
	 * 添加action注解默认验证注解
	 * 
	 * @param actionKey
	 * @param validAnno
	 */
	public void addDefaultValidator(String actionKey, Class<? extends Annotation>... validAnno) {
		if (StrKit.isBlank(actionKey) || null == validAnno) {
			throw new SysException(
					String.format("@%s value is required", "addDefaultValidator method actionKey and validAnno"));
		}
		// A second call with the same key replaces the earlier annotation types.
		actionAnnoMap.put(actionKey, validAnno);
	}

	/**
	 * 设置所有默认注解默认属性
	 * 
	 * @param validAnno
	 * @param attrMap
	 */
	public void setValidatorAttr(Class<? extends Annotation> validAnno, Map<String, Object> attrMap) {
		if (null == attrMap || null == validAnno) {
			throw new SysException(String.format("@%s value is required", "setValidatorAttr method attrMap and validAnno"));
		}
		// The map itself is stored, so the other overload later adds entries into this same map.
		annoAttrMap.put(validAnno, attrMap);
	}

	/**
	 * 设置所有默认注解默认属性
	 * 
	 * @param validAnno
	 * @param attrName
	 * @param attrValue
	 */
	public void setValidatorAttr(Class<? extends Annotation> validAnno, String attrName, Object attrValue) {
		if (StrKit.isBlank(attrName) || null == attrValue || null == validAnno) {
			throw new SysException(
					String.format("@%s value is required", "setValidatorAttr method attrName and attrValue and validAnno"));
		}
		Map<String, Object> attrMap = null;
		// Adds to or overrides one attribute in the existing map for this type, creating the map
		// on first use.
		if (annoAttrMap.containsKey(validAnno)) {
			attrMap = annoAttrMap.get(validAnno);
		} else {
			attrMap = new HashMap<>();
		}
		attrMap.put(attrName, attrValue);
		annoAttrMap.put(validAnno, attrMap);
	}

	/**
	 * 添加自定义意义标签对应的render,如果存在会覆盖自定义的或系统默认的
	 * 
	 * @param suffix
	 * @param rt
	 */
	public void addRenderTypeMap(String suffix, Consts.RenderType rt) {
		if (StrKit.isBlank(suffix) || null == rt) {
			throw new SysException(String.format("@%s value is required", "suffix and RenderType"));
		}
		// Replacing a suffix mapping is allowed but logged as a warning.
		if (this.renderTypeMap.containsKey(suffix)) {
			log.warn(String.format("For th %s suffixes, the %s render is replaced with the %s render", suffix, this.renderTypeMap.get(suffix).value(), rt.value()));
		}
		this.renderTypeMap.put(suffix, rt);
	}

	/**
	 * action渲染返回JSON
	 * 
	 * @param actionKeys
	 */
	public void addActionRenderJson(String... actionKeys) {
		for (String actionKey : actionKeys) {
			// Duplicate patterns are ignored; the patterns use the same '*' rule as default
			// validators.
			if (!this.actionRenderJson.contains(actionKey)) {
				this.actionRenderJson.add(actionKey);
			}
		}
	}

	/**
	 * 添加默认渲染key-value
	 * 
	 * @param actionKey
	 * @param keyValues
	 */
	public void addDefaultRenderKeys(String actionKey, Map<String, Object> keyValues) {
		// The first map registered for a key wins; later calls for the same key are ignored.
		if (!this.defaultRenderKeys.containsKey(actionKey)) {
			this.defaultRenderKeys.put(actionKey, keyValues);
		}
	}

	private void toRenderResult(Invocation inv, VerifyErrorException e) {
		log.warn(e.getMsg());
		try {
			// 返回Json或跳转到action或跳转到视图
			returnActionOrJson(inv.getMethod().getAnnotation(ValidRender.class), e.getKey(), e.getMsg(),
					isRenderJson(inv), renderDefaultKeys(inv));
		} catch (Exception e2) {
			log.error(e2.getMessage());
			throw new RuntimeException(e2);
		}
	}

	/**
	 * True as soon as any registered pattern matches the action key.
	 */
	private Boolean isRenderJson(Invocation inv) {
		for (String action : this.actionRenderJson) {
			if (RegexKit.matcher(inv.getActionKey(), action.replace("*", "[/\\w]*"))) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> renderDefaultKeys(Invocation inv) {
		for (String action : this.defaultRenderKeys.keySet()) {
			if (RegexKit.matcher(inv.getActionKey(), action.replace("*", "[/\\w]*"))) {
				return this.defaultRenderKeys.get(action);
			}
		}
		// An empty map instead of null lets returnActionOrJson iterate it without a check.
		return new HashMap<String, Object>();
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public Map<String, Class<? extends Annotation>[]> getActionAnnoMap() {
		// Returns the live map, so changes through it affect later requests.
		return actionAnnoMap;
	}
}
