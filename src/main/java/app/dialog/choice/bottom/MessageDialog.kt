package app.dialog.choice.bottom

/** A title, a message and one button that closes it (or calls its listener). */
class MessageDialog : ButtonDialog<MessageDialog>()
