package com.dortefen.application;

import com.dortefen.BuildConfig;

import java.util.HashMap;

/**
 * 构建配置，由 {@link com.dortefen.application.AppDataResolver} 通过反射读取
 */
public class GlobalAppConfig {

  /**
   * Returns the build properties.
   */
  public HashMap<String, String> buildProps() {
    // AppDataResolver finds this class and method by name through reflection. Renaming either one
    // makes every property read return "".
    return BuildConfig.BUILD_PROPS;
  }
}
