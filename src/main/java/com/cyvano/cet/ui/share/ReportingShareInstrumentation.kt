/*
 * Declares an empty class with no members, state or behavior.
 */
package com.cyvano.cet.ui.share

class ReportingShareInstrumentation {
}
