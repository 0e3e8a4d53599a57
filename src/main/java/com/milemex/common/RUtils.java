/*
 * Looks up the numeric IDs of the app's generated resources by name at run time, using reflection
 * on the R class. Each getter builds the nested class name from the context's package name, as
 * package + ".R$" + resource type, loads it with Class.forName and reads the static field with the
 * given name. Any failure, such as an unknown field, a missing class or a value of another type,
 * is logged and turns into -1, or null for getStyleable.
 */
package com.milemex.common;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * 获取R资源ID
 */
public class RUtils {

	/**
	 * The constructor throws so that the class is used only through its static methods, even when
	 * instantiated by reflection.
	 */
	private RUtils() {
		throw new Error("Do not need instantiate!");
	}
	
	/**
	 * Each type constant must equal the name of a nested class of R, since it becomes the part
	 * after the $ sign.
	 */
	public final static String ANIM = "anim";
	public final static String ATTR = "attr";
	public final static String COLOR = "color";
	public final static String DIMEN = "dimen";
	public final static String DRAWABLE = "drawable";
	public final static String ID = "id";
	public final static String LAYOUT = "layout";
	public final static String MENU = "menu";
	public final static String RAW = "raw";
	public final static String STRING = "string";
	public final static String STYLE = "style";
	public final static String STYLEABLE = "styleable";

	/**
	 * R, POINT and JOIN form the binary name of a nested class; Class.forName needs $ rather than
	 * a dot between R and the nested class.
	 */
	public final static String R = "R";
	
	public final static String POINT = ".";
	
	public final static String JOIN = "$";
	
	/**
	 * 获取R.anim.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getAnim(Context context, String name){
		// -1 is returned on any failure, so callers must test for it before passing the value to
		// resource APIs.
		int id=-1;
		try {
			// For package com.example.app this builds com.example.app.R$anim, so the R class must
			// sit under the name returned by getPackageName; if it lives elsewhere the lookup
			// fails and -1 comes back.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(ANIM);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			// The field is static, so get takes null as its object; the boxed value is unboxed
			// through the Integer cast.
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			// Catching Exception covers ClassNotFoundException, NoSuchFieldException and a
			// ClassCastException from a non-int field alike; all are only logged.
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.attr.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getAttr(Context context, String name){
		int id=-1;
		try {
			// Same lookup as getAnim against R$attr; the result is the attribute's ID, not a value
			// read from any theme.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(ATTR);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.color.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getColor(Context context, String name){
		int id=-1;
		try {
			// Same lookup against R$color; this yields the resource ID of the color, not its ARGB
			// value, which still has to be resolved through Resources.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(COLOR);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}

	/**
	 * 获取R.dimen.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getDimen(Context context, String name){
		int id=-1;
		try {
			// Against R$dimen; the result is an ID, to be passed to Resources for the size in
			// pixels.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(DIMEN);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.drawable.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getDrawable(Context context, String name){
		int id=-1;
		try {
			// Against R$drawable, so name "icon" reads the field R$drawable.icon.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(DRAWABLE);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.id.XXXXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getId(Context context, String name){
		int id=-1;
		try {
			// Against R$id; the name is the view ID as a field of R carries it, without the @+id/
			// prefix.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(ID);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.layout.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getLayout(Context context, String name){
		int id=-1;
		try {
			// Against R$layout; the name is the layout file name without its .xml suffix.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(LAYOUT);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.menu.XXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getMenu(Context context, String name){
		int id=-1;
		try {
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(MENU);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.raw.XXXXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getRaw(Context context, String name){
		int id=-1;
		try {
			// Against R$raw; raw files appear in R without their extension.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(RAW);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.string.XXXXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getString(Context context, String name){
		int id=-1;
		try {
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(STRING);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.style.XXXXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为-1未成功
	 */
	public static int getStyle(Context context, String name){
		int id=-1;
		try {
			// Against R$style; style names with dots appear in R with underscores, so pass the
			// underscore form.
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(STYLE);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}
	
	/**
	 * 获取R.styleable.XXXXXXX的id值
	 * @param context 上下文对象
	 * @param name 资源名
	 * @return 返回值，若为null未成功
	 */
	public static int[] getStyleable(Context context, String name){
		// null, not -1, marks failure here, because a styleable entry is an array of attribute IDs
		// rather than one int.
		int[] ids=null;
		try {
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(STYLEABLE);
			Class<?> cls = Class.forName(clzz.toString());
			Field field = cls.getDeclaredField(name);
			// The cast to int[] throws, and so null comes back, when the named field is one of the
			// int index fields of R$styleable.
			ids =(int[]) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return ids;
	}
	
	/**
	 * 获取R.styleable.<font color="red">styleableName</font>_<font color="blue">attributeName</font>的id值，如styleable_attrName
	 * @param context 上下文对象
	 * @param styleableName 可样式属性对象
	 * @param attributeName 可样式属性名
	 * @return 返回值，若为-1未成功
	 */
	public static int getStyleableAttribute(Context context, String styleableName, String attributeName){
		int id=-1;
		try {
			StringBuffer clzz = new StringBuffer(context.getPackageName())
			.append(POINT).append(R).append(JOIN).append(STYLEABLE);
			Class<?> cls = Class.forName(clzz.toString());
			// For styleableName "MyView" and attributeName "textSize" the field read is
			// R$styleable.MyView_textSize, an index into the array that getStyleable for "MyView"
			// returns.
			StringBuffer name = new StringBuffer(styleableName).append("_").append(attributeName);
			Field field = cls.getDeclaredField(name.toString());
			id =(Integer) field.get(null);
		} catch (Exception ex) {
			Log.e(RUtils.class.getSimpleName(), ex.toString());
		}
		return id;
	}

}
