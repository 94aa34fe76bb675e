package mobi.selrelin.shop.bean

/**
 * The JSON body of a comment request: the comments to send.
 */
class CommentSendBean(var list: List<CommentSend>?)
