/*
 * Keeps one shared database instance, which init builds once from the application context under a
 * fixed name, and exposes its history DAO.
 */
package se.brinevo.lib.content.articlehistory

import android.content.Context
import dao.ArticleHistoryDao
import u4.v_2
import u4.w_2

abstract class ArticleHistoryDatabase : w_2() {

    companion object {
        lateinit var instance: ArticleHistoryDatabase

        fun init(context: Context) {
            instance = v_2.a(context.applicationContext, ArticleHistoryDatabase::class.java, "article_history_database")
                .e().d()
        }
    }

    abstract fun historyDao(): ArticleHistoryDao
}
