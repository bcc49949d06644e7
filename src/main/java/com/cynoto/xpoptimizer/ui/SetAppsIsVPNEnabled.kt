/*
 * Writes one VPN flag for each given app into the apps table, then notifies the caller on the main
 * thread. Each app is looked up by its package name. A missing row is inserted with the flag set,
 * and an existing row is updated in place.
 */
package com.cynoto.xpoptimizer.ui

import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityApps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ActivityVPNChooseApps.setAppsIsVPNEnabled(apps:List<ActivityAppsManager.Companion.AppInfo>,isVPNEnabled:Boolean, callback:()->Unit){

    for (i in apps.indices){
        val daoApps = Database.getInstance(applicationContext).daoApps()
        val findByPackageName = daoApps.findByPackageName(apps[i].applicationInfo.packageName)
        if (findByPackageName==null)
        {
            val appEntity=EntityApps(packageName = apps[i].applicationInfo.packageName)
            appEntity.isAppVPNEnabled = isVPNEnabled
            Database.getInstance(applicationContext).daoApps().insert(appEntity)
        }
        else{
            findByPackageName.isAppVPNEnabled = isVPNEnabled
            Database.getInstance(applicationContext).daoApps().update(findByPackageName)
        }
    }
    // The database loop runs on the caller's dispatcher. Only the callback is moved to Main so it
    // can touch views, and it still fires for an empty list.
    withContext(Dispatchers.Main){
        callback()
    }
}
