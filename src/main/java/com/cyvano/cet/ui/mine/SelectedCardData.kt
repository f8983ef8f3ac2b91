/*
 * Holds a user id together with that user's cards; each card gives its CET level, name, score and
 * status as strings.
 */
package com.cyvano.cet.ui.mine

data class SelectedCardData(
    val userId: String,
    val list: List<UserCard>
) {
    data class UserCard(
        val cetCard: String,
        val cetLevel: String,
        val cetName: String,
        val cetScore: String,
        val id: String,
        val status: String,
        val userId: String
    )
}
