/*
 * Extends the ActiveRecord plugin so that, when it starts, model classes found by a class search
 * and those added by hand are mapped to tables before the parent plugin starts. All include and
 * exclude settings must be added before start() runs. Exclusion by package prefix or by class
 * always beats inclusion. A class is mapped from its @TableBind table name and optional key, or,
 * only when autoScan is on, from the name style applied to its simple name.
 */
package com.jfinal.ext.model.tablebind;

import cn.renraro.utils.ClassSearchKit;

import com.google.common.collect.Lists;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.IDataSourceProvider;
import com.jfinal.plugin.activerecord.Model;

import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TableBind 扫描插件
 */
public class TableBindPlugin extends ActiveRecordPlugin
{

	protected final Logger log = LoggerFactory.getLogger(this.getClass());

	// 排除的classes
	private List<Class<? extends Model>> excludeClasses = Lists.newArrayList();

	// 加入的classes
	private List<Class<? extends Model>> includeClasses = Lists.newArrayList();

	private List<String> includeModelPackages = Lists.newArrayList();

	private List<String> excludeModelPackages = Lists.newArrayList();

	private List<Class<? extends Model>> projectModels = Lists.newArrayList();

	private boolean autoScan = false;

	private INameStyle nameStyle;

	public TableBindPlugin(DataSource dataSource)
	{
		this(dataSource, SimpleNameStyles.DEFAULT);
	}

	public TableBindPlugin(DataSource dataSource, INameStyle nameStyle)
	{
		super(dataSource);
		this.nameStyle = nameStyle;
	}

	public TableBindPlugin(IDataSourceProvider dataSourceProvider)
	{
		this(dataSourceProvider, SimpleNameStyles.DEFAULT);
	}

	public TableBindPlugin(IDataSourceProvider dataSourceProvider, INameStyle nameStyle)
	{
		super(dataSourceProvider);
		this.nameStyle = nameStyle;
	}

	public TableBindPlugin(String configName, IDataSourceProvider dataSourceProvider, INameStyle nameStyle)
	{
		super(configName, dataSourceProvider);
		this.nameStyle = nameStyle;
	}

	// 排除classes,排除中的classes优先级最高
	public TableBindPlugin addExcludeClasses(Class<? extends Model>... clazzes)
	{
		for (Class<? extends Model> clazz : clazzes)
		{
			excludeClasses.add(clazz);
		}
		return this;
	}

	public TableBindPlugin addExcludeClasses(List<Class<? extends Model>> clazzes)
	{
		if (clazzes != null)
		{
			excludeClasses.addAll(clazzes);
		}
		return this;
	}

	/**
	 * Each package string is later matched as a plain prefix of the full class name in start().
	 */
	public TableBindPlugin addExcludeModelPackages(String... packages)
	{
		for (String packageName : packages)
		{
			excludeModelPackages.add(packageName);
		}
		return this;
	}

	// 加入classes
	public TableBindPlugin addIncludeClasses(Class<? extends Model>... clazzes)
	{
		for (Class<? extends Model> clazz : clazzes)
		{
			includeClasses.add(clazz);
		}
		return this;
	}

	public TableBindPlugin addIncludeClasses(List<Class<? extends Model>> clazzes)
	{
		if (clazzes != null)
		{
			includeClasses.addAll(clazzes);
		}
		return this;
	}

	public TableBindPlugin addIncludeModelPackages(String... packages)
	{
		for (String packageName : packages)
		{
			includeModelPackages.add(packageName);
		}
		return this;
	}

	@Override
	public boolean start()
	{

		if (includeModelPackages.size() > 0)
		{
			// Only classes under the included packages are searched for; with none set, the search
			// runs without a package filter.
			projectModels = ClassSearchKit.of(Model.class).includePackages(includeModelPackages).search();
		}
		else
		{
			projectModels = ClassSearchKit.of(Model.class).search();
		}
		for (Class<? extends Model> projectModel : projectModels)
		{
			// Search results are merged without duplicates, so a class that was both added by hand
			// and found by the search is mapped once.
			if (!includeClasses.contains(projectModel))
			{
				includeClasses.add(projectModel);
			}
		}

		TableBind tb = null;

		for (Class modelClass : includeClasses)
		{

			boolean isexclude = false;

			if (excludeModelPackages.size() > 0)
			{
				for (String excludePackage : excludeModelPackages)
				{
					// This is a plain string prefix test, so an excluded prefix "com.app" also
					// excludes "com.apple.User".
					if (modelClass.getName().startsWith(excludePackage))
					{
						log.debug("exclude model:" + modelClass.getName());
						isexclude = true;
						break;
					}
				}
			}

			if (isexclude || excludeClasses.contains(modelClass))
			{
				continue;
			}
			// getAnnotation also finds a @TableBind declared on a superclass, because the
			// annotation is @Inherited.
			tb = (TableBind) modelClass.getAnnotation(TableBind.class);
			if (tb == null)
			{
				if (autoScan)
				{
					// The table name comes only from nameStyle, given the simple class name
					// without its package.
					String tableName = nameStyle.name(modelClass.getSimpleName());
					this.addMapping(tableName, modelClass);
					log.debug("addMapping(" + tableName + ", " + modelClass.getName() + ")");
					continue;
				}
				continue;
			}
			String tableName = tb.tableName();
			// A blank pkName, including the default "", falls back to the two-argument mapping and
			// leaves the primary key to the parent plugin.
			if (StrKit.notBlank(tb.pkName()))
			{
				this.addMapping(tableName, tb.pkName(), modelClass);
				log.debug("addMapping(" + tableName + ", " + tb.pkName() + "," + modelClass.getName() + ")");
			}
			else
			{
				this.addMapping(tableName, modelClass);
				log.debug("addMapping(" + tableName + ", " + modelClass.getName() + ")");
			}

		}
		// All mappings must be registered before the parent starts, which is why this call comes
		// last.
		return super.start();
	}

	@Override
	public boolean stop()
	{
		return super.stop();
	}

	/**
	 * 是否自动扫描
	 */
	public TableBindPlugin autoScan(boolean autoScan)
	{
		this.autoScan = autoScan;
		return this;
	}
}
