// Stand-in for Firebase's DatabaseError: the stand-in database never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}
