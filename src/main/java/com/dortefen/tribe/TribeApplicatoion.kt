/*
 * Initializes the tribe module with the application context once the base application has been
 * created.
 */
package com.dortefen.tribe

import com.dortefen.wubaplatformservice.application.BusinessRegisterApplication

class TribeApplicatoion : BusinessRegisterApplication() {

    override fun onCreate() {
        super.onCreate()
        WubaTribeInitializer.init(WubaTribeInitializer.Config().setApplicationContext(applicationContext))
    }
}
