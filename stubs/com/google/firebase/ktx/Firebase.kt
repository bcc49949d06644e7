// Stand-in for the Firebase KTX entry object com.google.firebase.ktx.Firebase: the receiver of the
// storage, firestore and dynamicLinks extension properties.
package com.google.firebase.ktx

object Firebase
