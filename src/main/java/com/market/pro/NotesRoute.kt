/*
 * Hosts the notes screen as a navigation destination, passing the route's view model and a back
 * action.
 */
package com.market.pro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.market.pro.ui.notes.NotesScreen
import com.market.pro.viewmodel.MainViewModel

class NotesRoute(private val viewModel: MainViewModel,
                 private val navController: NavHostController) {


    /**
     * The scope and entry arguments go unused, so this screen reads no route arguments.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        NotesScreen(viewModel, { navController.popBackStack() })
    }
}
