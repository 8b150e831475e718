package com.example.examplemod.client;

/** Survey popup - holds the pending question to show. */
public class ClientSurveyState {
    public static String pendingQuestion = null;

    public static void show(String question) {
        pendingQuestion = question;
    }
}
