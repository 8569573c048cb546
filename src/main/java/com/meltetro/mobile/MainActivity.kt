package com.meltetro.mobile

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.WebviewPHPRuntime
import com.meltetro.mobile.bridge.plugins.registerPluginBridgeFunctions
import com.meltetro.mobile.bridge.plugins.registerPluginNodeRenderers
import com.meltetro.mobile.security.NativeEventSignature
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NativeUIScreen
import com.meltetro.mobile.ui.nativerender.NavigationCoordinator

/** The start: joins the PHP runtime, the event signature, the bridge functions and the renderers. */
class MainActivity : FragmentActivity() {
    /** The screen's navigation levels; PHP's new trees for a URI go in through it. */
    lateinit var coordinator: NavigationCoordinator
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val runtime = WebviewPHPRuntime()
        NativeEventSignature.configure(runtime.appKey())
        NativeUIBridge.runtime = runtime
        registerPluginBridgeFunctions(this, this)
        registerPluginNodeRenderers()
        coordinator = NavigationCoordinator { uri -> runtime.screen(uri)?.let(NativeUINode::fromJson) }
        coordinator.open("/")
        setContent { NativeUIScreen(coordinator) }
    }
}
