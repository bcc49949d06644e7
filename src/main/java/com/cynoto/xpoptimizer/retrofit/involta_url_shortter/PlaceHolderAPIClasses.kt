/*
 * Plain mutable holders for the short-link service's JSON reply: a success flag, a message, and
 * optional data carrying a list of link and QR string pairs.
 */
package com.cynoto.xpoptimizer.retrofit.involta_url_shortter

object PlaceHolderAPIClasses {

    open class ResponseShortUrl {
        var success = true
        var message = ""
        var data: Data? = null

        class Data {
            var shortUrl: List<ShortUrl>? = null

            class ShortUrl {
                var link = ""
                var qr = ""
            }
        }
    }
}
