/*
 * Shows the result screen for the two persons selected in DataManager: gender indicators, person
 * buttons, a polygon chart and, after purchase, the zodiac text. loadView needs both persons; if
 * either is missing, it clears the selection and returns to history. fromHistory decides whether
 * the chart data is regenerated and the result saved: a fresh run does both, and reopening from
 * history does neither. MainFragment also calls initResultData after a successful purchase, to
 * swap the buy button for the text.
 */
package com.belvetia.go.ui.fragments.mainScene

import android.transition.Scene
import android.transition.TransitionManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melsatix.mylib.billing.BillingUtils
import com.belvetia.go.R
import com.belvetia.go.component.BaseScene
import com.belvetia.go.custom.PolygonView
import com.belvetia.go.data.DataManager
import com.belvetia.go.ui.fragments.MainFragment

class SceneResult(
    private val fragment: MainFragment
) : BaseScene(fragment.requireView().findViewById<ConstraintLayout>(R.id.root)) {

    override val scene: Scene = getLayout(R.layout.fragment_main_result)

    override fun loadView(fromHistory: Boolean): BaseScene {
        TransitionManager.go(scene, transitionSet)

        val person1 = DataManager.selectPerson1
        val person2 = DataManager.selectPerson2
        if (person1 != null && person2 != null) {
            scene.sceneRoot.apply {
                findViewById<FrameLayout>(R.id.flCircleIndicator1)?.let {
                    it.background = ContextCompat.getDrawable(
                        this.context, person1.getGenderCircleIcon()
                    )
                }
                findViewById<FrameLayout>(R.id.flCircleIndicator2)?.let {
                    it.background = ContextCompat.getDrawable(
                        this.context, person2.getGenderCircleIcon(person1)
                    )
                }
            }

            updatePersonButtonView(scene.sceneRoot, person1)
            updatePersonButtonView(scene.sceneRoot, person2)

            initChart(fromHistory)
            initResultData()

            // Skipped when opened from a history row, whose pair came from stored history.
            if (!fromHistory) DataManager.saveLastResult()
        } else {
            resultPopBackStack()
        }

        return this
    }

    private fun initChart(fromHistory: Boolean) {
        // New data is generated before init so the chart draws the current pair; from history, the
        // existing data is kept.
        if (!fromHistory) DataManager.generateNewPolygonData()
        scene.sceneRoot.findViewById<PolygonView>(R.id.pvChart).init()
    }

    fun initResultData() {
        // Without a purchase, the buy button stays visible; a later call after purchase hides it
        // and fills in the text.
        if (DataManager.hasPurchase) {
            scene.sceneRoot.findViewById<TextView>(R.id.body).text = DataManager.textResultByZodiac
            scene.sceneRoot.findViewById<FrameLayout>(R.id.btnShowResult).visibility = View.GONE
        } else {
            scene.sceneRoot.findViewById<FrameLayout>(R.id.btnShowResult).visibility = View.VISIBLE
            scene.sceneRoot.findViewById<FrameLayout>(R.id.btnShowResult).setOnClickListener {
                BillingUtils.buyPurchase(fragment.activity)
            }
        }

        // Back behaves like a missing selection: the persons are cleared and the history scene is
        // loaded.
        scene.sceneRoot.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            resultPopBackStack()
        }
    }

    private fun resultPopBackStack() {
        // Clearing first means the history scene loads with no selected persons, so its person
        // buttons are not filled from the old pair.
        DataManager.clearPersons()
        fragment.initHistory()
    }
}
