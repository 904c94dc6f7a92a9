// Stand-in for the Facebook SDK's deferred app links, which cannot be had here: not the real
// library, only the members that FacebookGlobal calls. It answers at once as for an organic
// install: there is no deferred deep link.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData private constructor(val targetUri: Uri?) {

    interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) {
            handler.onDeferredAppLinkDataFetched(null)
        }
    }
}
