/*
 * Shows the history screen inside MainFragment's root: two partner buttons, a start button and up
 * to three recent pairs from DataManager.historyRelation. loadView enters the scene, fills its
 * views from DataManager's selected persons, then wires the clicks. The partner buttons ask
 * MainActivity to pick person one or two, and start moves to the result scene. onUpdate re-reads
 * DataManager after a person is chosen. Tapping a history row copies its pair into the selection
 * and opens the result with fromHistory true.
 */
package com.belvetia.go.ui.fragments.mainScene

import android.transition.Scene
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.belvetia.go.R
import com.belvetia.go.component.BaseScene
import com.belvetia.go.component.FIRST_PERSON_NUMBER
import com.belvetia.go.component.SECOND_PERSON_NUMBER
import com.belvetia.go.data.DataManager
import com.belvetia.go.model.Person
import com.belvetia.go.ui.MainActivity
import com.belvetia.go.ui.fragments.MainFragment

class SceneHistory(
    internal val fragment: MainFragment
) : BaseScene(fragment.requireView().findViewById<ConstraintLayout>(R.id.root)) {

    override val scene: Scene = getLayout(R.layout.fragment_main_history)

    override fun loadView(fromHistory: Boolean): SceneHistory {
        // Must run before the lookups below, so that sceneRoot holds this scene's views rather
        // than the previous scene's.
        TransitionManager.go(scene, transitionSet)
        onUpdateAllHistoryInfo()

        scene.sceneRoot.findViewById<FrameLayout>(R.id.btnPartner1)
            .setOnClickListener { (fragment.activity as? MainActivity)?.showSelectPerson(FIRST_PERSON_NUMBER) }
        scene.sceneRoot.findViewById<FrameLayout>(R.id.btnPartner2)
            .setOnClickListener { (fragment.activity as? MainActivity)?.showSelectPerson(SECOND_PERSON_NUMBER) }
        // fromHistory false makes the result scene generate new chart data and save the result.
        scene.sceneRoot.findViewById<FrameLayout>(R.id.btnStart)?.setOnClickListener { fragment.initResult(false) }

        return this
    }

    fun onUpdate() {
        onUpdateAllHistoryInfo()
    }

    private fun onUpdateAllHistoryInfo() {
        DataManager.selectPerson1?.let { updatePersonButtonView(scene.sceneRoot, it) }
        DataManager.selectPerson2?.let { updatePersonButtonView(scene.sceneRoot, it) }
        // When the pair is valid, the start button slides back to its resting position and the
        // prompt is hidden. Nothing here reverts them when it is not.
        if (DataManager.isValidForRelation) {
            scene.sceneRoot?.findViewById<FrameLayout>(R.id.btnStart)?.animate()?.translationY(0f)?.start()
            scene.sceneRoot?.findViewById<TextView>(R.id.tvSelectPartner)?.visibility = View.GONE
        }

        updateLastItemRelation()
    }

    private fun updateLastItemRelation() {
        // With empty history, the empty placeholder stays visible and the slots are untouched.
        if (DataManager.historyRelation.isEmpty()) return

        val tvEmpty = scene.sceneRoot.findViewById<TextView>(R.id.tvEmpty)
        tvEmpty.visibility = View.GONE

        // At most three history items are shown
        DataManager.historyRelation.forEachIndexed { index, itemRelation ->
            if(index == 3) return
            // Reached only for indexes 0 to 2, because the return above exits the whole function,
            // not just the lambda; a list of five fills three slots.
            val item = LayoutInflater.from(fragment.context)
                .inflate(R.layout.background_item_history, scene.sceneRoot, false)

            // The tags used in fillHistoryItem include each person's personNumber, so two persons
            // with different numbers fill different fields of the same row.
            item.fillHistoryItem(itemRelation.person1)
            item.fillHistoryItem(itemRelation.person2)
            item.setOnClickListener {
                DataManager.selectPerson1 = itemRelation.person1
                DataManager.selectPerson2 = itemRelation.person2
                // true keeps the stored chart data and skips saving, because the pair already
                // exists in history.
                fragment.initResult(true)
            }

            // Slots are tagged "item0" to "item2", matching the index; a row from an earlier update
            // is replaced.
            scene.sceneRoot.findViewWithTag<FrameLayout>("item$index").apply { removeAllViews() }.addView(item)
        }
    }

    private fun View.fillHistoryItem(person: Person) {
        // Views without a matching tag are skipped by the safe call.
        this.findViewWithTag<ImageView>("gender${person.personNumber}")?.let {
            it.setImageDrawable(ContextCompat.getDrawable(fragment.context!!, person.genderIcon))
        }
        this.findViewWithTag<TextView>("name${person.personNumber}")?.let {
            it.text = person.name
        }
        this.findViewWithTag<TextView>("birthday${person.personNumber}")?.let {
            it.text = person.formattedDate
        }
    }
}
