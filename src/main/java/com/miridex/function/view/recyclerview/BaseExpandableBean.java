package com.miridex.function.view.recyclerview;

/**
 * 可展开列表项的数据，由OnExpandableClickListener回传
 */
public class BaseExpandableBean {
}
