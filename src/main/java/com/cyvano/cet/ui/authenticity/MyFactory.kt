/*
 * Declares an Architecture.Factory subclass overriding create.
 */
package com.cyvano.cet.ui.authenticity

import com.cyvano.lib_view.architecture.Architecture

class MyFactory : Architecture.Factory(){
    override fun create(): Architecture.A {
        TODO("Not yet implemented")
    }
}
