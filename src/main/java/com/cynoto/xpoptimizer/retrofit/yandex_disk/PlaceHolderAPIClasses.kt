/*
 * Gson-filled models for the disk service's JSON replies. Each reply type extends Response, so the
 * message, description and error keys can be read from any of them. Field names keep the JSON's
 * snake_case and leading-underscore keys, because the converter matches fields by name.
 */
package com.cynoto.xpoptimizer.retrofit.yandex_disk

object PlaceHolderAPIClasses {

    open class Response {
        /**
         * These stay null unless the reply's JSON contains the matching keys.
         */
        var message: String? = null
        var description: String? = null
        var error: String? = null
    }

    class ResponseGetDataAboutDisk : Response() {

        /**
         * Each stays 0 when its key is missing from the reply.
         */
        var total_space: Long = 0
        var used_space: Long = 0
        var trash_size: Long = 0

    }

    class ResponseGetUrlForUploadFile : Response() {

        var href: String? = null

    }

    class ResponseGetUrlForDownloadFile : Response() {

        var href: String? = null

    }

    class ResponseGetResources : Response() {

        var name = ""
        var path = ""
        /**
         * Holds the listed children; null when the reply has no _embedded key.
         */
        var _embedded: Embedded? = null

        class Embedded {

            var path = ""
            /**
             * Defaults to an empty list, so iterating is safe even when the key is absent.
             */
            var items = listOf<Item>()

            class Item {

                var size: Long = 0
                var name = ""
                var path = ""
                var type = ""
                var media_type = ""
                var origin_path = ""
                val public_url = ""
                // Nullable even though it defaults to an empty string, so a JSON null can replace
                // the default.
                var preview: String? = ""
            }
        }
    }
}
