/*
 * Wraps the aisen SQLite utility for cart rows. setup registers a database named ShoppingCart at
 * version 1, and every later call looks it up by that name, so setup must run first. Each read and
 * write passes an Extra built from the current employee id, which ties the rows to that employee.
 */
package eher.edu.c.support.shoppingcart;

import android.content.Context;

import eher.edu.c.base.AppContext;

import java.util.List;

import org.aisen.android.component.orm.SqliteUtility;
import org.aisen.android.component.orm.SqliteUtilityBuilder;
import org.aisen.android.component.orm.extra.Extra;

public class ShoppingCartDB {
	
	static void setup(Context context) {
		new SqliteUtilityBuilder()
				.configDBName("ShoppingCart")
				.configVersion(1)
				.build(context);
	}
	
	static SqliteUtility getDB() {
		return SqliteUtility.getInstance("ShoppingCart");
	}
	
	private static Extra getExtra() {
		return new Extra("" + AppContext.getEmployeeId(), null);
	}
	
	public static List<ShoppingCartBean> queryAll() {
		return getDB().select(getExtra(), ShoppingCartBean.class);
	}
	
	static void add(ShoppingCartBean shoppingCartBean) {
		getDB().insert(getExtra(), new ShoppingCartBean[] {shoppingCartBean});
	}
	
	static void update(ShoppingCartBean shoppingCartBean) {
		getDB().update(getExtra(), new ShoppingCartBean[] {shoppingCartBean});
	}
	
	static void delete(ShoppingCartBean shoppingCartBean) {
		// Rows are deleted by the bean's id within the current employee's Extra.
		getDB().deleteById(getExtra(), ShoppingCartBean.class, shoppingCartBean.getId());
	}
	
}
