package com.alrelor.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alrelor.com.permission.JPUSH_MESSAGE";
  }
}
