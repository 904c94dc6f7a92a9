/*
 * Base for scenes that are inflated from a layout into one shared root ViewGroup. Subclasses
 * supply the Scene and loadView. They reuse one transition set that animates image and bounds
 * changes together. updatePersonButtonView fills one person's slot in a view. It finds the child
 * views by tags that end in the person's number.
 */
package com.belvetia.go.component

import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.Scene
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvetia.go.model.Person
import java.text.SimpleDateFormat

/**
 * Base class for the scenes
 */
abstract class BaseScene(private val root: ViewGroup) {

    /**
     * Both transitions run at the same time rather than one after the other, over 300 milliseconds
     * with an accelerate-decelerate curve.
     */
    protected val transitionSet: TransitionSet = TransitionSet().apply {
        addTransition(ChangeImageTransform())
        addTransition(ChangeBounds())
        ordering = TransitionSet.ORDERING_TOGETHER
        duration = 300
        interpolator = AccelerateDecelerateInterpolator()
    }

    /**
     * Load view
     */
    abstract fun loadView(fromHistory: Boolean = false): BaseScene

    abstract val scene: Scene

    /**
     * Load layout
     */
    protected fun getLayout(layout: Int): Scene = Scene.getSceneForLayout(root, layout, root.context)

    /**
     * Update button person view
     */
    protected fun updatePersonButtonView(view: ViewGroup?, person: Person) {
        // Each tag is a prefix plus personNumber, so person number 2 fills views tagged plus2,
        // logo2, name2 and so on. A tag that is not found is skipped through the safe calls
        // instead of throwing.
        view?.findViewWithTag<ImageView>("plus${person.personNumber}")?.visibility = View.GONE
        view?.findViewWithTag<ImageView>("logo${person.personNumber}")?.setImageDrawable(ContextCompat.getDrawable(view.context, person.genderIcon))
        view?.findViewWithTag<TextView>("name${person.personNumber}")?.text = person.name
        // The pattern gives day.month.year in the default locale, for example 05.03.1990.
        view?.findViewWithTag<TextView>("birthday${person.personNumber}")?.text = SimpleDateFormat("dd.MM.yyyy").format(person.birthday)
        view?.findViewWithTag<ImageView>("iconZodiac${person.personNumber}")?.setImageDrawable(ContextCompat.getDrawable(view.context, person.zodiac.icon))
        view?.findViewWithTag<TextView>("textZodiac${person.personNumber}")?.text = person.zodiac.name
        // This lookup searches the scene root instead of the passed view, so it still runs when
        // view is null.
        scene.sceneRoot?.findViewWithTag<ImageView>("gradient${person.personNumber}")?.visibility = View.VISIBLE
    }
}
