package com.meltetro.plugins.native_ui.ui

/** Handed to nodes drawn as menu entries; [onItemSelected] closes the menu after an entry runs. */
class MenuItemCtx(val onItemSelected: () -> Unit)
