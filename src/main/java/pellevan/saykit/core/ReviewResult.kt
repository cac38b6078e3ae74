package pellevan.saykit.core

/** The review flow has finished (Play does not tell whether the user rated). */
class ReviewResult
