package com.milemex.common;

/**
 * 类库工具
 * @ClassName: LangTool
 * @Description: 类库工具
 */
public class LangTool {

}
