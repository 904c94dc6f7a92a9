/*
 * Edits one numbered person's name, gender and birthday and saves it to DataManager under that
 * number. forPerson puts the number in the arguments. When the view is created, the form is filled
 * from the person already stored for that slot, or else given a default date. Confirm saves only
 * with a non-empty name, then pops the editor and tells MainFragment the person was created.
 */
package com.belvetia.go.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.belvetia.go.R
import com.belvetia.go.component.BaseFragment
import com.belvetia.go.component.hideKeyboard
import com.belvetia.go.data.DataManager
import com.belvetia.go.model.Gender
import com.belvetia.go.model.Person
import java.util.Calendar
import java.util.GregorianCalendar

class CreatePersonFragment : BaseFragment() {
    /**
     * Stays MALE for a new person unless the female button is tapped; for a stored person
     * loadStartData sets it by clicking the matching button.
     */
    private var selectedGender = Gender.MALE

    /**
     * Read lazily from the arguments set by forPerson; without them it falls back to slot 0.
     */
    private val personNumber by lazy {
        (arguments?.get(NUMBER_PARTNER) as? Int) ?: 0
    }

    companion object {
        private const val NUMBER_PARTNER = "partnerId"
        const val TAG = "CreatePersonFragment"

        fun forPerson(number: Int): CreatePersonFragment {
            return CreatePersonFragment().apply {
                arguments = Bundle().apply {
                    putInt(NUMBER_PARTNER, number)
                }
            }
        }
    }

    override val layoutId = R.layout.fragment_select_partner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pops the back stack entry that showSelectPerson added, discarding unsaved edits.
        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        // Taps on the root background dismiss the soft keyboard.
        requireView().findViewById<FrameLayout>(R.id.mainRoot).setOnClickListener {
            activity?.hideKeyboard()
        }

        requireView().findViewById<LinearLayout>(R.id.btnMale).setOnClickListener {
            changeGendersButtons(requireView().findViewById(R.id.btnMale), requireView().findViewById(R.id.btnFemale))
            selectedGender = Gender.MALE
        }

        requireView().findViewById<LinearLayout>(R.id.btnFemale).setOnClickListener {
            changeGendersButtons(requireView().findViewById(R.id.btnFemale), requireView().findViewById(R.id.btnMale))
            selectedGender = Gender.FEMALE
        }

        requireView().findViewById<FrameLayout>(R.id.btnConfirm).setOnClickListener {
            confirm()
        }

        loadStartData()
    }

    private fun confirm() {
        // On an empty name the error is shown and nothing is saved.
        if (checkNameFilled()) {
            // DatePicker and GregorianCalendar both count months from 0, so values pass straight
            // through; for 15 March 1990 the picker gives 1990, 2, 15 and the saved value is local
            // midnight of that day in milliseconds.
            DataManager.savePerson(
                personNumber,
                Person(
                    personNumber,
                    requireView().findViewById<AppCompatEditText>(R.id.etName).text.toString(),
                    selectedGender,
                    GregorianCalendar(
                        requireView().findViewById<DatePicker>(R.id.dpBirthday).year,
                        requireView().findViewById<DatePicker>(R.id.dpBirthday).month,
                        requireView().findViewById<DatePicker>(R.id.dpBirthday).dayOfMonth
                    ).timeInMillis
                )
            )
            // popBackStack is queued rather than run at once; MainFragment is told only after the
            // person has been saved.
            fragmentManager?.popBackStack()
            fragmentManager?.fragments?.find { it is MainFragment }.run {
                (this as? MainFragment)?.onResultFinishCreatedPersonDialog()
            }

        }
    }

    private fun loadStartData() {
        DataManager.getCurrentSelectPerson(personNumber)?.let {
            requireView().findViewById<AppCompatEditText>(R.id.etName).setText(it.name)
            Calendar.getInstance().apply { timeInMillis = it.birthday }.let {
                // The stored birthday is split back into year, month and day for the picker, with
                // no change listener attached.
                requireView().findViewById<DatePicker>(R.id.dpBirthday).init(
                    it.get(Calendar.YEAR),
                    it.get(Calendar.MONTH),
                    it.get(
                        Calendar.DAY_OF_MONTH
                    ), null
                )
            }
            // Clicking the button runs its listener, which both sets selectedGender and swaps the
            // two backgrounds.
            requireView().findViewById<LinearLayout>(if (it.gender == Gender.MALE) R.id.btnMale else R.id.btnFemale).performClick()
        } ?: run {
            // With no stored person the picker starts at 1990, month index 1, which DatePicker
            // counts as February, day 1.
            requireView().findViewById<DatePicker>(R.id.dpBirthday).init(
                1990,
                1,
                1, null
            )
        }
    }

    private fun checkNameFilled(): Boolean {
        // Only a zero-length name fails; a name of spaces passes.
        return if (requireView().findViewById<AppCompatEditText>(R.id.etName).text?.length == 0) {
            requireView().findViewById<AppCompatEditText>(R.id.etName).error = getString(R.string.error_empty_name)
            false
        } else {
            true
        }
    }

    /**
     * Takes the tapped button first and the other second, giving each the selected or unselected
     * drawable.
     */
    private fun changeGendersButtons(selectedView: View, unSelectedView: View) {
        selectedView.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_gender_button_select)
        unSelectedView.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_gender_button_unselect)
    }
}
