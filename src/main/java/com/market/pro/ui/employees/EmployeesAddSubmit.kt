/*
 * Submits the add-employee form by forwarding the five fields, in order, to the view model's
 * createEmployee, then hides the add form.
 */
package com.market.pro.ui.employees

import androidx.compose.runtime.MutableState
import com.market.pro.viewmodel.MainViewModel

internal class EmployeesAddSubmit(
    private val viewModel: MainViewModel,
    private val showAdd: MutableState<Boolean>
) : (String, String, String, String, String) -> Unit {

    override fun invoke(
        username: String,
        password: String,
        role: String,
        fullName: String,
        phone: String
    ){
        viewModel.createEmployee(username, password, role, fullName, phone)
        // This runs only after the createEmployee call returns.
        showAdd.value = false
    }
}
