/*
 * Declares no fields, so a serialized instance carries only its type.
 */
package com.elnolor.com.model;

import java.io.Serializable;

/**
 * 计划支持的卡列表项（YuLanPlanActivity 的 "cardList" 额外数据）。
 */
public class SupportCardList implements Serializable {

    private static final long serialVersionUID = 1L;
}
