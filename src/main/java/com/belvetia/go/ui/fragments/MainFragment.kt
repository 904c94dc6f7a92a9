/*
 * Hosts two scenes that take turns filling the same root view: the history scene on start, and the
 * result scene on request. Each switch stores the scene that loadView returns in activeScene.
 * Callers that react to purchases or dialogs therefore act on whichever scene is showing.
 */
package com.belvetia.go.ui.fragments

import android.os.Bundle
import android.view.View
import com.belvetia.go.R
import com.belvetia.go.component.BaseFragment
import com.belvetia.go.component.BaseScene
import com.belvetia.go.ui.fragments.mainScene.SceneHistory
import com.belvetia.go.ui.fragments.mainScene.SceneResult

class MainFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_main_history

    //region Scene
    private val sceneHistory by lazy { SceneHistory(this) }
    /**
     * Both scenes are created lazily, on first use after onViewCreated, because their constructors
     * reach the root view through requireView, which throws before the view exists.
     */
    private val sceneResult by lazy { SceneResult(this) }

    /**
     * Stays null until onViewCreated runs, and is replaced on every scene switch.
     */
    var activeScene: BaseScene? = null
    //endregion

    //region Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHistory()
    }
    //endregion

    fun onResultFinishCreatedPersonDialog() {
        sceneHistory.onUpdate()
    }

    //region Initialization
    fun initHistory() {
        activeScene = sceneHistory.loadView(false)
    }

    /**
     * Pass true when opening a saved pair; SceneResult then keeps the existing chart data and does
     * not save the result.
     */
    fun initResult(fromHistory: Boolean = false) {
        activeScene = sceneResult.loadView(fromHistory)
    }
    //endregion

    fun updateBySuccessSubs() {
        // Does nothing while history is showing, since only the result scene's content depends on
        // the purchase.
        if (activeScene is SceneResult) {
            (activeScene as SceneResult).initResultData()
        }
    }

}
