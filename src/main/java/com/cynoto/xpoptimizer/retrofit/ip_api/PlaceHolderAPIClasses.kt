/*
 * Gson target for the IP lookup reply, keeping only location.country.code; absent objects stay
 * null.
 */
package com.cynoto.xpoptimizer.retrofit.ip_api

object PlaceHolderAPIClasses {

    open class ResponseGetInfoIp {

        class Location {
            class Country {
                var code: String = ""
            }

            var country: Country? = null
        }

        var location: Location? = null
    }

}
