// Stand-in for Firebase Auth's entry point; here only the owner of enrollment results.
package com.google.firebase.auth

class FirebaseAuth
